package imsserver;

/**
 * The one way to make an account paid: tests set the paid-until date that nothing in the server
 * stand-in sets (its billing answers unpaid).
 */
public final class Billing {

    public static void setPaid(ImsServer server, String login, int days) {
        server.account(login).paidUntil = System.currentTimeMillis() + days * ImsServer.DAY;
    }
}
