package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS sending: MicroEmulator opens this class for "sms://" URLs. A
 * device sends the message to the network; this one prints the number and the text it is given.
 */
public class Connection implements ClosedConnection, MessageConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type, final String address) {
        return new TextMessage() {
            public void setPayloadText(String data) {
                text = data;
            }

            public String toString() {
                return address + " " + text;
            }

            private String text;
        };
    }

    public void send(Message msg) throws IOException {
        System.out.println("SMS sent to " + msg);
    }

    public void close() throws IOException {
    }
}
