/*
 * Stand-in for the phone's SMS centre (JSR-120 sms:// connections). MicroEmulator opens the
 * handler of a protocol as org.microemu.cldc.<protocol>.Connection; this class comes ahead of
 * microemu-jsr-120's, whose open() returns null. Nothing is delivered: each message sent is
 * printed on standard output ("SMS to 12345: VOTE 3") and kept in SENT, where a test reads it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** Every message sent since start-up, in order: { number, text }. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String address;
    private boolean closed;

    /** Opens a client connection to the address, e.g. "sms://12345". */
    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages are sent here: " + type);
        }
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        String number = message.getAddress().substring("sms://".length());
        String text = ((TextMessage) message).getPayloadText();
        SENT.add(new String[] {number, text});
        System.out.println("SMS to " + number + ": " + text);
        System.out.flush();
    }

    public int numberOfSegments(Message message) {
        String text = ((TextMessage) message).getPayloadText();
        int length = text == null ? 0 : text.length();
        return length <= 160 ? 1 : (length + 152) / 153;
    }

    public Message receive() throws IOException {
        throw new IOException("a client connection receives nothing");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("a client connection receives nothing");
    }

    public void close() {
        closed = true;
    }

    /** A text message: its address and its text. */
    private static class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
