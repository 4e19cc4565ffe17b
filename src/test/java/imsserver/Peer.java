package imsserver;

import static imsserver.ProtocolClient.l1;

import java.io.IOException;

/**
 * A second account on the server stand-in, as another phone would make and use it: its own
 * connection, with CUENTA and FICHA laid out as the client's Cuenta2 and Ficha send them.
 */
public class Peer {

    public final ProtocolClient client;
    public final String login;
    public final String userId;

    /** Creates the account (→3 ⇐100, →10 ⇐103) with a ficha of this nick, born in 1980. */
    public Peer(int port, String login, String password, String nick) throws Exception {
        client = new ProtocolClient(port);
        client.hello();
        this.login = login;
        client.send(3, l1(login) + l1(password) + l1("Question") + l1("Answer") + l1(login + "@mail.com"));
        userId = client.waitFor(100, 5000).data;
        String ficha = l1("1.0.1") + l1("1") + l1(userId) + l1(login) + l1(nick) + l1("Man") + l1("-")
                + l1("-") + l1("-") + l1("19800000");
        for (int i = 0; i < 9; i++) {
            ficha += l1("");
        }
        client.send(10, ficha);
        client.waitFor(103, 5000);
    }

    /** Logs in as the phone does (→31 then →1); returns the ⇐31. */
    public ProtocolClient.Frame logIn(String password) throws IOException, InterruptedException {
        client.send(31, "a");
        client.send(1, l1(login) + l1(password));
        return client.waitFor(31, 5000);
    }
}
