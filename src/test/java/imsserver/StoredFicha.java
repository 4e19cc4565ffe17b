/* Test-side look at what the server stand-in keeps for an account (jobs 10 and 17): ficha fields,
 * photo and account fields, read through the package-private members. */
package imsserver;

public final class StoredFicha {

    public static String nick(ImsServer server, String login) {
        return server.account(login).nick();
    }

    public static String masInfo(ImsServer server, String login) {
        return server.account(login).ficha[Account.MASINFO];
    }

    /** The JPEG, one char a byte; "" for no photo. */
    public static String photo(ImsServer server, String login) {
        return server.account(login).photo;
    }

    public static String password(ImsServer server, String login) {
        return server.account(login).password;
    }

    public static String mail(ImsServer server, String login) {
        return server.account(login).mail;
    }
}
