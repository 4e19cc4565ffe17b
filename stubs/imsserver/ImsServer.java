/*
 * A stand-in for the program's server, which cannot be had. It is written only from the client's
 * protocol, as worked out in shared/PROTOCOL.md from the client code, and keeps all its state in
 * memory: accounts and fichas, login sessions, IMS stored per recipient, files of long IMS, search,
 * buddy lists with admittance and presence, and chat relay. Quota and payment are a billing service
 * that is not here: accounts stay unpaid unless a test sets Account.paidUntil.
 *
 *   java -cp target/classes imsserver.ImsServer [port [charset]]
 *
 * port defaults to 1500; charset is the clients' platform charset used to decode their requests
 * (default ISO-8859-1, or the system property imsserver.charset). Lines on standard input:
 *   notice LOGIN text | ask LOGIN text | ping LOGIN
 */
package imsserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class ImsServer {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Search results per ⇐13 page. */
    static final int PAGE = 10;
    /** Chars per ⇐35 download part (the client uploads in chunks of the same size). */
    static final int PART = 10240;

    /** A file of a long IMS, kept until every recipient has downloaded (→42) or dropped (→44) it. */
    static final class StoredFile {
        final String ref;
        final String data;
        final Set<Account> waiting;

        StoredFile(String ref, String data, List<Account> to) {
            this.ref = ref;
            this.data = data;
            this.waiting = new HashSet<Account>(to);
        }
    }

    final Charset charset;
    private final int port;
    private ServerSocket server;
    private Thread acceptor;
    final List<Conn> conns = new ArrayList<Conn>();
    private final Map<String, Account> byLogin = new LinkedHashMap<String, Account>();
    private final Map<String, Account> byUserId = new HashMap<String, Account>();
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private int nextUserId = 1001, nextFileRef = 1, nextConn = 1;
    /** From pagos.txt: country siglas to name, to operator names, to {number, keyword, price text}. */
    final Map<String, String> countries = new LinkedHashMap<String, String>();
    final Map<String, List<String>> operators = new HashMap<String, List<String>>();
    final Map<String, String[]> sms = new HashMap<String, String[]>();

    public ImsServer(int port) {
        this(port, System.getProperty("imsserver.charset", "ISO-8859-1"));
    }

    public ImsServer(int port, String charset) {
        this.port = port;
        this.charset = Charset.forName(charset);
        loadPagos();
    }

    /** Binds the port and accepts connections in a background thread, one thread per connection. */
    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(port));
        acceptor = new Thread("imsserver-accept") {
            public void run() {
                acceptLoop();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on port " + getPort() + ", requests decoded as " + charset.name());
    }

    /** The bound port (useful with port 0). */
    public int getPort() {
        return server.getLocalPort();
    }

    /** Closes the server socket and every connection. */
    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            log("close: " + e);
        }
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<Conn>(conns);
        }
        for (Conn c : all) {
            c.close();
        }
        log("stopped");
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Conn c;
                synchronized (this) {
                    c = new Conn(this, s, nextConn++);
                    conns.add(c);
                }
                log("#" + c.id + " connected from " + s.getRemoteSocketAddress());
                c.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log("accept: " + e);
                }
            }
        }
    }

    void log(String line) {
        System.out.println("[imsserver] " + line);
    }

    // ------------------------------------------------------------------ accounts

    /** The account with this login, ignoring case; null if none. */
    synchronized Account account(String login) {
        return login == null ? null : byLogin.get(login.toLowerCase(Locale.ROOT));
    }

    synchronized Account byUserId(String userId) {
        return userId == null ? null : byUserId.get(userId.toLowerCase(Locale.ROOT));
    }

    /** The client's own rule for logins (at least 3 chars, those of testValidChars: no '/', ';' or space). */
    static boolean validLogin(String login) {
        return login.length() >= 3 && login.matches("[A-Za-z0-9\\-=_<>\\[\\]{}.#@|]+");
    }

    synchronized Account createAccount(String login, String password, String pregunta, String respuesta, String mail) {
        Account a = new Account(String.valueOf(nextUserId++), login, password, pregunta, respuesta, mail);
        byLogin.put(login.toLowerCase(Locale.ROOT), a);
        byUserId.put(a.userId.toLowerCase(Locale.ROOT), a);
        return a;
    }

    /** Quota days for ⇐31/⇐34/⇐37: 0 expired, 100 for a hundred days or more, else the days left. */
    static int daysLeft(Account a) {
        long left = a.paidUntil - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) Math.min(100, (left + DAY - 1) / DAY);
    }

    // ------------------------------------------------------------------ IMS

    /** Stores one IMSREC for each recipient and pushes ⇐33 to the connections they are logged in on. */
    synchronized void deliver(Account from, List<Account> to, String content) {
        String rec = Fields.L4(from.login) + Fields.L1("1") + Fields.L1(ts15(System.currentTimeMillis()))
                + Fields.L4(content);
        for (Account a : to) {
            a.inbox.add(rec);
            for (Conn c : conns) {
                if (c.account == a) {
                    c.send(33, "");
                }
            }
        }
    }

    synchronized StoredFile storeFile(String data, List<Account> to) {
        StoredFile f = new StoredFile("F" + nextFileRef++, data, to);
        files.put(f.ref, f);
        return f;
    }

    synchronized void fileDone(StoredFile f, Account a) {
        f.waiting.remove(a);
        if (f.waiting.isEmpty()) {
            files.remove(f.ref);
            log("file " + f.ref + " delivered to all, dropped");
        }
    }

    /** yyyyMMdd HHmmss with month and day zero-based (TS15). */
    static String ts15(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format("%04d%02d%02d %02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    // ------------------------------------------------------------------ search

    /** Every account but the requester's that matches the FILTER (null: all). */
    synchronized List<Account> search(Account requester, String filter) {
        List<Account> r = new ArrayList<Account>();
        for (Account a : byLogin.values()) {
            if (a != requester && (filter == null || matches(a, filter))) {
                r.add(a);
            }
        }
        return r;
    }

    /** Ficha field for each FILTER id (BradaDexFilter); 0 language, 1 nick, 2 login and 3 age are special. */
    private static final int[] FILTER_FIELD = {-1, -1, -1, -1, Account.SOY, Account.BUSCO, Account.QUIERO,
        Account.PELO, Account.OJOS, Account.ALTURA, Account.FISICO, Account.ZODIACO, Account.PROVINCIA, Account.PAIS};

    /** FILTER is "id VT value VT" per criterion. Nick and login match a part, the combo values the
     *  whole text, ignoring case. "O" ("other...") and the language (no ficha has one) restrict nothing. */
    static boolean matches(Account a, String filter) {
        String[] t = filter.split("\u000b", -1);
        for (int i = 0; i + 1 < t.length; i += 2) {
            int id = Integer.parseInt(t[i].trim());
            String v = t[i + 1].toLowerCase(Locale.ROOT);
            boolean ok;
            if (id == 1) {
                ok = a.nick().toLowerCase(Locale.ROOT).contains(v);
            } else if (id == 2) {
                ok = a.login.toLowerCase(Locale.ROOT).contains(v);
            } else if (id == 3) {
                int dash = v.indexOf('-');
                int age = a.age();
                ok = age >= Integer.parseInt(v.substring(0, dash).trim())
                        && age <= Integer.parseInt(v.substring(dash + 1).trim());
            } else if (id > 3 && id < FILTER_FIELD.length && !"o".equals(v)) {
                ok = a.ficha[FILTER_FIELD[id]].equalsIgnoreCase(v);
            } else {
                ok = true;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The photo scaled down to fit w x h (a JPEG again); unchanged if smaller or not decodable. */
    static String scaled(String photo, int w, int h) {
        if (photo.length() == 0 || w <= 0 || h <= 0) {
            return photo;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(photo.getBytes(StandardCharsets.ISO_8859_1)));
            if (img == null || img.getWidth() <= w && img.getHeight() <= h) {
                return photo;
            }
            double k = Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
            int sw = Math.max(1, (int) Math.round(img.getWidth() * k));
            int sh = Math.max(1, (int) Math.round(img.getHeight() * k));
            BufferedImage out = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, sw, sh, null);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", b);
            return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return photo;
        }
    }

    // ------------------------------------------------------------------ messenger

    /** Status of v as seen by u: 3/2 (online/offline) when u has not admitted v, else 0 when v has not
     *  admitted u, else v's presence (1 online, 4 away, 0 offline or invisible). */
    synchronized int status(Account u, Account v) {
        boolean on = v.messenger != null && v.presence != 0;
        if (!Boolean.TRUE.equals(u.buddies.get(v))) {
            return on ? 3 : 2;
        }
        if (!Boolean.TRUE.equals(v.buddies.get(u))) {
            return 0;
        }
        return on ? v.presence : 0;
    }

    /** BUDDY: userId/status/login/nick, as u sees v. */
    synchronized String buddy(Account u, Account v) {
        return v.userId + "/" + status(u, v) + "/" + v.login + "/" + v.nick();
    }

    /** Sends c's view of v: ⇐21 if c's client already has v, else ⇐20. */
    synchronized void showTo(Conn c, Account v) {
        c.send(c.shown.add(v) ? 20 : 21, buddy(c.account, v));
    }

    /** ⇐21 about v to every client that has v in its list (presence or nick changed). */
    synchronized void pushView(Account v) {
        for (Conn c : conns) {
            if (c.account != null && c.shown.contains(v)) {
                c.send(21, buddy(c.account, v));
            }
        }
    }

    /** ⇐21 to the clients of a showing b and of b showing a (admittance between them changed). */
    synchronized void refresh(Account a, Account b) {
        for (Conn c : conns) {
            if (c.account == a && c.shown.contains(b)) {
                c.send(21, buddy(a, b));
            } else if (c.account == b && c.shown.contains(a)) {
                c.send(21, buddy(b, a));
            }
        }
    }

    // ------------------------------------------------------------------ payment data

    /** pagos.txt lines: "country SIGLAS name", "operator SIGLAS name", "sms SIGLAS number keyword price text". */
    private void loadPagos() {
        InputStream in = ImsServer.class.getResourceAsStream("pagos.txt");
        if (in == null) {
            log("pagos.txt not found: no countries, operators or SMS payment");
            return;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] w = line.split("\\s+", line.startsWith("sms") ? 5 : 3);
                String siglas = w[1].toUpperCase(Locale.ROOT);
                if (w[0].equals("country")) {
                    countries.put(siglas, w[2]);
                } else if (w[0].equals("operator")) {
                    if (!operators.containsKey(siglas)) {
                        operators.put(siglas, new ArrayList<String>());
                    }
                    operators.get(siglas).add(w[2]);
                } else if (w[0].equals("sms")) {
                    sms.put(siglas, new String[] {w[2], w[3], w[4]});
                }
            }
            r.close();
        } catch (Exception e) {
            log("pagos.txt: " + e);
        }
    }

    // ------------------------------------------------------------------ operator

    /** One operator line: notice LOGIN text (⇐120), ask LOGIN text (⇐4), ping LOGIN (⇐121). */
    public synchronized String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String verb = w[0].toLowerCase(Locale.ROOT);
        if (verb.length() == 0) {
            return "";
        }
        if (w.length < 2 || !(verb.equals("notice") || verb.equals("ask") || verb.equals("ping"))) {
            return "usage: notice LOGIN text | ask LOGIN text | ping LOGIN";
        }
        String text = w.length > 2 ? w[2] : "";
        Account a = account(w[1]);
        if (a == null) {
            return "unknown login " + w[1];
        }
        int sent = 0, busy = 0;
        for (Conn c : conns) {
            if (c.account != a) {
                continue;
            }
            if (verb.equals("notice")) {
                c.send(120, text);
            } else if (verb.equals("ping")) {
                c.send(121, "a");
            } else if (c.question != null) {
                busy++;
                continue;
            } else {
                c.question = text;
                c.send(4, text);
            }
            sent++;
        }
        String r = verb + " sent to " + sent + " connection(s) of " + a.login;
        return busy > 0 ? r + "; " + busy + " still have a question open" : r;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1500;
        ImsServer s = args.length > 1 ? new ImsServer(port, args[1]) : new ImsServer(port);
        s.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String r = s.command(line);
            if (r.length() > 0) {
                System.out.println(r);
            }
        }
        s.acceptor.join();
    }
}
