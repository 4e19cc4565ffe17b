/*
 * Callbacks that SMSSender uses to report a sent message or an error text.
 */
package SMS;

public interface SMSSenderListener {
    void SMSSended();
    void SMSError(String error);
}
