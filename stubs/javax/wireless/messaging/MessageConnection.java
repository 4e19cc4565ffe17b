package javax.wireless.messaging;

import java.io.IOException;

/**
 * Stand-in for the phone's SMS API (JSR-120), which no registry serves: only what SMS.SMSSender uses.
 */
public interface MessageConnection extends javax.microedition.io.Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type, String address);

    void send(Message msg) throws IOException;
}
