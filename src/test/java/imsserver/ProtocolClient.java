/* Test-side protocol client for the imsserver stand-in: a second account as another connection
 * opened by the test. C→S frames as the phone sends them (4 base-128 digits of payload+1, code,
 * payload in ISO-8859-1); S→C frames as the phone reads them (4 digits of the payload byte count,
 * code, UTF-8 payload), read by a background thread into a queue. */
package imsserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ProtocolClient implements Closeable {

    /** One S→C frame. */
    public static class Frame {
        public final int code;
        public final String data;

        Frame(int code, String data) {
            this.code = code;
            this.data = data;
        }

        public String toString() {
            return code + " (" + data.length() + " chars)";
        }
    }

    private static final Frame EOF = new Frame(-1, "");
    private final Socket socket;
    private final OutputStream out;
    private final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<Frame>();

    public ProtocolClient(int port) throws IOException {
        socket = new Socket("localhost", port);
        out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread("ProtocolClient-reader") {
            public void run() {
                try {
                    while (true) {
                        int n = in.readUnsignedByte() * 8388608 + in.readUnsignedByte() * 16384
                                + in.readUnsignedByte() * 128 + in.readUnsignedByte();
                        int code = in.readUnsignedByte();
                        byte[] b = new byte[n];
                        in.readFully(b);
                        frames.add(new Frame(code, new String(b, StandardCharsets.UTF_8)));
                    }
                } catch (IOException e) {
                    frames.add(EOF);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one C→S frame. */
    public void send(int code, String payload) throws IOException {
        byte[] p = payload.getBytes(StandardCharsets.ISO_8859_1);
        int n = p.length + 1;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(n / 8388608);
        b.write(n / 16384 % 128);
        b.write(n / 128 % 128);
        b.write(n % 128);
        b.write(code);
        b.write(p, 0, p.length);
        out.write(b.toByteArray());
        out.flush();
    }

    /** The next frame, or null if none comes within the timeout or the server closed the connection. */
    public Frame read(long timeoutMs) throws InterruptedException {
        Frame f = frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (f == EOF) {
            frames.add(EOF);
            return null;
        }
        return f;
    }

    /** The first frame with this code, skipping (and dropping) others; null on timeout. */
    public Frame waitFor(int code, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            Frame f = read(left);
            if (f == null || f.code == code) {
                return f;
            }
        }
        return null;
    }

    /** →90 as the phone sends it first on a connection, then waits for ⇐90. */
    public Frame hello() throws IOException, InterruptedException {
        send(90, l1("1.0.1") + l1("ES") + l1("ESP") + l1("92"));
        return waitFor(90, 5000);
    }

    /** L1: one char holding the length, then the string. */
    public static String l1(String s) {
        return (char) s.length() + s;
    }

    /** N4: the number as 4 base-128 digits. */
    public static String n4(int n) {
        return "" + (char) (n / 8388608) + (char) (n % 8388608 / 16384) + (char) (n % 16384 / 128) + (char) (n % 128);
    }

    /** L4: N4 length, then the string. */
    public static String l4(String s) {
        return n4(s.length()) + s;
    }

    public void close() throws IOException {
        socket.close();
    }
}
