package javax.wireless.messaging;

/**
 * Stand-in for the phone's SMS API (JSR-120), which no registry serves: only what SMS.SMSSender uses.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
