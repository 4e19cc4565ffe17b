/* One client connection of the stand-in server: its reader thread, the frames of both directions
 * (PROTOCOL.md §1), the state the protocol keeps per connection, and the request handlers (§2, §5).
 * Every request is handled while holding the ImsServer monitor. */
package imsserver;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Conn extends Thread {
    final ImsServer srv;
    final int id;
    private final Socket sock;
    private final Object outLock = new Object();
    private final OutputStream out;
    private volatile boolean closed;

    /** Logged in through a good →1 (creating an account or →6 is not a login). */
    Account account;
    /** A →31 / →20 that came before the →1 is answered when the →1 succeeds (§5.2, §5.13). */
    private boolean pending31;
    private int pending20 = -1;
    /** The account made by →3 here, whose →10 is accepted; the one a →6 opened for →5. */
    private Account created, editing;
    /** The IMSREC sent in the last ⇐31, delivered when →33 comes. */
    private List<String> listed;
    /** Search result set and cursor. */
    private List<Account> results;
    private int cursor;
    /** Long IMS upload in progress: recipients, CONTENT up to the file type, the chunks. */
    private List<Account> upTo;
    private String upHead;
    private StringBuilder upData;
    /** Download in progress. */
    private ImsServer.StoredFile download;
    private int downloadPos;
    /** Contacts this client got through ⇐20/⇐22 while its messenger session is on. */
    final Set<Account> shown = new HashSet<Account>();
    /** Operator question (⇐4) waiting for its →4. */
    String question;
    /** From →90: language, and thumbnail width for search photos. */
    private String lang = "ESP";
    private int thumb = 46;

    Conn(ImsServer srv, Socket sock, int id) throws IOException {
        super("imsserver-" + id);
        setDaemon(true);
        this.srv = srv;
        this.sock = sock;
        this.id = id;
        this.out = new BufferedOutputStream(sock.getOutputStream());
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            while (true) {
                int d0 = in.read(), d1 = in.read(), d2 = in.read(), d3 = in.read();
                int code = in.read();
                if ((d0 | d1 | d2 | d3 | code) < 0) {
                    break;
                }
                // C→S: the length counts the code byte too.
                byte[] b = new byte[Math.max(0, d0 * 8388608 + d1 * 16384 + d2 * 128 + d3 - 1)];
                in.readFully(b);
                String data = new String(b, srv.charset);
                log("-> " + code + " (" + b.length + ")");
                synchronized (srv) {
                    try {
                        handle(code, data);
                    } catch (RuntimeException e) {
                        log("bad request " + code + ": " + e);
                        refuse(code);
                    }
                }
            }
        } catch (IOException e) {
            if (!closed) {
                log("read: " + e);
            }
        } finally {
            synchronized (srv) {
                logout();
                srv.conns.remove(this);
            }
            close();
            log("closed");
        }
    }

    void close() {
        closed = true;
        try {
            sock.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** S→C frame: 4 base-128 digits of the UTF-8 payload byte count (without the code), code, payload. */
    void send(int code, String data) {
        byte[] b = data.getBytes(StandardCharsets.UTF_8);
        int n = b.length;
        synchronized (outLock) {
            try {
                out.write(new byte[] {(byte) (n / 8388608), (byte) (n / 16384 % 128), (byte) (n / 128 % 128),
                    (byte) (n % 128), (byte) code});
                out.write(b);
                out.flush();
            } catch (IOException e) {
                log("write " + code + ": " + e);
                return;
            }
        }
        log("<- " + code + " (" + n + ")");
    }

    private void log(String s) {
        srv.log("#" + id + (account != null ? " " + account.login : "") + " " + s);
    }

    /** Texts shown by the client, in its language as told by →90 (Spanish or English). */
    private String t(String es, String en) {
        return lang.equals("ESP") ? es : en;
    }

    private void handle(int code, String data) {
        Fields f = new Fields(data);
        switch (code) {
            case 90: // once per connection; the client sends its queue after it
                send(90, "");
                send(3, ImsServer.ts15(System.currentTimeMillis()));
                f.l1();
                f.l1();
                lang = f.l1();
                thumb = Integer.parseInt(f.l1());
                break;
            case 0:
                logout();
                break;
            case 1:
                login(f.l1(), f.l1());
                break;
            case 31:
                if (account == null) {
                    pending31 = true;
                } else {
                    sendImsList();
                }
                break;
            case 33:
                if (account != null && listed != null) {
                    for (String rec : listed) {
                        account.inbox.remove(rec);
                    }
                }
                listed = null;
                break;
            case 3:
                createAccount(f.l1(), f.l1(), f.l1(), f.l1(), f.l1());
                break;
            case 10:
                uploadFicha(f);
                break;
            case 6:
                editing = check(f.l1(), f.l1());
                send(editing != null ? 6 : 7, "");
                break;
            case 5:
                modifyAccount(f.l1(), f.l1(), f.l1(), f.l1(), f.l1());
                break;
            case 9:
                modifyFicha(f);
                break;
            case 2:
                recoverFicha(check(f.l1(), f.l1()));
                break;
            case 19:
                forgotPassword(srv.account(data), data);
                break;
            case 11:
                search(data);
                break;
            case 16:
                preview(f);
                break;
            case 32:
                sendIms(f);
                break;
            case 37:
                longIms(f, data);
                break;
            case 38:
                longImsDone();
                break;
            case 39:
                upTo = null;
                log("long IMS cancelled");
                break;
            case 40:
                startDownload(srv.files.get(data));
                break;
            case 41:
                if (download != null && downloadPos < download.data.length()) {
                    sendPart();
                } else if (download != null) {
                    send(36, "");
                }
                break;
            case 42:
                if (download != null && account != null) {
                    srv.fileDone(download, account);
                }
                download = null;
                break;
            case 43:
                download = null;
                break;
            case 44:
                if (srv.files.containsKey(data) && account != null) {
                    srv.fileDone(srv.files.get(data), account);
                }
                break;
            case 20:
                if (!data.startsWith("1")) {
                    closeMessenger();
                    send(23, "0");
                } else if (account == null) {
                    pending20 = data.length() > 1 ? data.charAt(1) : 1;
                } else {
                    openMessenger(data.length() > 1 ? data.charAt(1) : 1);
                }
                break;
            case 12:
                addBuddy(srv.byUserId(data), data);
                break;
            case 15:
                addBuddy(srv.account(data), data);
                break;
            case 13:
            case 14:
                admit(srv.byUserId(data), code == 14);
                break;
            case 17:
                deleteBuddy(srv.byUserId(data), data);
                break;
            case 18:
                if (account != null) {
                    account.ficha[Account.NICK] = data;
                    srv.pushView(account);
                }
                break;
            case 36:
                if (account != null && account.messenger == this) {
                    account.presence = Integer.parseInt(data.trim());
                    srv.pushView(account);
                }
                break;
            case 30:
                chat(srv.byUserId(f.l1()), f.rest());
                break;
            case 29:
                break;
            case 70:
                countries();
                break;
            case 71:
                f.l1();
                operators(f.l1().toUpperCase());
                break;
            case 60:
                smsInfo(f.l1().toUpperCase(), f.l1(), f.l1());
                break;
            case 62: // a billing service would check the code: the stand-in refuses every one
                f.l1();
                String payCode = f.l1();
                send(62, t("El código " + payCode + " no es válido", "The code " + payCode + " is not valid"));
                break;
            case 4:
                srv.log("answer from " + (account != null ? account.login : "#" + id) + " to \"" + question + "\": "
                        + (data.equals("1") ? "yes" : "no"));
                question = null;
                break;
            case 121:
                srv.log("ping answered by " + (account != null ? account.login : "#" + id));
                break;
            default:
                log("unknown request " + code);
        }
    }

    /** The error reply of a job whose request could not be parsed. */
    private void refuse(int code) {
        String bad = t("Petición incorrecta", "Bad request");
        switch (code) {
            case 1: send(2, ""); break;
            case 6: send(7, ""); break;
            case 2: send(12, "\0"); break;
            case 3:
            case 5: send(101, bad); break;
            case 10: send(104, bad); break;
            case 9: send(105, bad); break;
            case 19: send(41, bad); break;
            case 32: send(34, "\u0001" + bad); break;
            case 37: upTo = null; send(37, "\u0004\u0001"); break;
            case 62: send(62, bad); break;
            case 11: send(8, "0"); break;
            case 16: send(120, bad); break;
            default: break;
        }
    }

    // ------------------------------------------------------------------ accounts and login

    private Account check(String login, String password) {
        Account a = srv.account(login);
        return a != null && a.password.equals(password) ? a : null;
    }

    private void login(String login, String password) {
        Account a = check(login, password);
        boolean list = pending31;
        int messenger = pending20;
        pending31 = false;
        pending20 = -1;
        if (a == null) {
            send(2, "");
            return;
        }
        if (account != a) {
            logout();
            account = a;
        }
        // A waiting →31 is answered by ⇐31 alone: ⇐1 as well would call the login listener twice.
        if (list) {
            sendImsList();
        } else {
            send(1, "");
        }
        if (messenger >= 0) {
            openMessenger(messenger);
        }
    }

    /** →0 or end of the connection: the IMS and messenger sessions end. */
    private void logout() {
        closeMessenger();
        account = null;
        listed = null;
        upTo = null;
        download = null;
    }

    private void createAccount(String login, String password, String pregunta, String respuesta, String mail) {
        if (!ImsServer.validLogin(login)) {
            send(101, t("Login no válido: ", "Login not valid: ") + login);
        } else if (srv.account(login) != null) {
            send(101, t("El login " + login + " ya existe", "The login " + login + " is taken"));
        } else if (password.length() == 0) {
            send(101, t("Falta la contraseña", "The password is missing"));
        } else {
            created = srv.createAccount(login, password, pregunta, respuesta, mail);
            send(100, created.userId);
        }
    }

    private void uploadFicha(Fields f) {
        String[] v = new String[Account.NFIELDS];
        for (int i = 0; i < v.length; i++) {
            v[i] = f.l1();
        }
        Account a = srv.byUserId(v[Account.USERID]);
        if (a == null || a != created && a != account) {
            send(104, t("La ficha no es de una cuenta tuya", "The ficha is not of your account"));
        } else if (!Account.validFnac(v[Account.FNAC])) {
            send(104, t("Fecha de nacimiento no válida", "Birth date not valid"));
        } else {
            a.setFields(v, 0, Account.NFIELDS);
            a.photo = f.rest();
            send(103, "");
            srv.pushView(a);
        }
    }

    private void modifyAccount(String login, String password, String pregunta, String respuesta, String mail) {
        if (editing == null || !editing.login.equalsIgnoreCase(login)) {
            send(101, t("Identifícate antes con ese login", "Identify yourself with that login first"));
        } else if (password.length() == 0) {
            send(101, t("Falta la contraseña", "The password is missing"));
        } else {
            editing.password = password;
            editing.pregunta = pregunta;
            editing.respuesta = respuesta;
            editing.mail = mail;
            send(100, editing.userId);
        }
    }

    /** →9: NUL L1(version) L1(userId) then 1 identity, 2 perfil, or 3 photo (empty deletes it). */
    private void modifyFicha(Fields f) {
        f.ch();
        f.l1();
        String userId = f.l1();
        char part = f.ch();
        if (account == null || !account.userId.equalsIgnoreCase(userId) || part < 1 || part > 3) {
            send(105, t("No se pudo modificar la ficha", "The ficha could not be changed"));
            return;
        }
        if (part == 3) {
            account.photo = f.rest();
        } else {
            int from = part == 1 ? Account.NICK : Account.PELO;
            int to = part == 1 ? Account.FNAC + 1 : Account.NFIELDS;
            String[] v = new String[Account.NFIELDS];
            for (int i = from; i < to; i++) {
                v[i] = f.l1();
            }
            if (part == 1 && !Account.validFnac(v[Account.FNAC])) {
                send(105, t("Fecha de nacimiento no válida", "Birth date not valid"));
                return;
            }
            account.setFields(v, from, to);
        }
        send(102, "");
        srv.pushView(account);
    }

    /** ⇐12 RECOVER: tagged login, pregunta and mail, then the FICHA; "\0" for a wrong login/password. */
    private void recoverFicha(Account a) {
        if (a == null) {
            send(12, "\0");
            return;
        }
        String vt = "\u000b";
        send(12, "\u0001" + vt + a.login.replace(vt, "") + vt + "\u0002" + vt + a.pregunta.replace(vt, "") + vt
                + "\u0003" + vt + a.mail.replace(vt, "") + vt + a.fichaWire(a.photo));
    }

    /** No mail can be sent from here: the password goes to the console and the reply names the mail. */
    private void forgotPassword(Account a, String login) {
        if (a == null) {
            send(41, t("Usuario desconocido: ", "Unknown user: ") + login);
            return;
        }
        System.out.println("[imsserver] password of " + a.login + " (for " + a.mail + "): " + a.password);
        send(40, a.mail);
    }

    // ------------------------------------------------------------------ search and preview

    /** "1" new search and "9" no filter (⇐8 count), a FILTER (⇐8 count), "+" next page (⇐13). */
    private void search(String data) {
        if (!data.equals("+")) {
            results = srv.search(account, data.equals("1") || data.equals("9") ? null : data);
            cursor = 0;
            send(8, String.valueOf(results.size()));
            return;
        }
        if (results == null) {
            results = srv.search(account, null);
        }
        if (cursor >= results.size()) {
            send(8, "0");
            return;
        }
        int end = Math.min(cursor + ImsServer.PAGE, results.size());
        StringBuilder items = new StringBuilder();
        for (; cursor < end; cursor++) {
            Account a = results.get(cursor);
            String item = Fields.L1("1") + Fields.L1("1") + Fields.L1(a.userId) + Fields.L1(a.login)
                    + Fields.L1(a.nick()) + Fields.L1(a.ficha[Account.SOY]) + Fields.L1(a.ficha[Account.FNAC]);
            String photo = ImsServer.scaled(a.photo, thumb, thumb);
            if (item.length() + photo.length() < 0xFFFF) {
                item += photo;
            }
            int len = item.length() + 1; // L2 counts the flag char
            items.append((char) (len / 256)).append((char) (len % 256)).append('1').append(item);
        }
        // Header "A/B" while results are left: the size of the next page / how many are left.
        int left = results.size() - end;
        String head = left > 0 ? Math.min(left, ImsServer.PAGE) + "/" + left : "";
        send(13, Fields.L1(head) + items);
    }

    /** →16 NUL L1(userId) L1("HxW"), answered by the FICHA with the photo fitted to HxW. */
    private void preview(Fields f) {
        f.ch();
        Account a = srv.byUserId(f.l1());
        if (a == null) {
            send(120, t("Esa ficha ya no existe", "That ficha no longer exists"));
            return;
        }
        String[] hw = f.l1().split("x");
        send(16, a.fichaWire(ImsServer.scaled(a.photo, Integer.parseInt(hw[1].trim()), Integer.parseInt(hw[0].trim()))));
    }

    // ------------------------------------------------------------------ IMS

    /** ⇐31: char(0) char(waiting) for an expired account, else char(days) IMSLIST. */
    private void sendImsList() {
        int days = ImsServer.daysLeft(account);
        if (days == 0) {
            listed = null;
            send(31, "\u0000" + (char) Math.min(account.inbox.size(), 0xD7FF));
            return;
        }
        listed = new ArrayList<String>(account.inbox);
        StringBuilder b = new StringBuilder().append((char) days);
        if (listed.isEmpty()) {
            b.append("\u00010"); // the client needs one entry: an empty one
        }
        for (String rec : listed) {
            String n = String.valueOf(rec.length());
            b.append((char) n.length()).append(n).append(rec);
        }
        send(31, b.toString());
    }

    /** The accounts of recipient logins separated by ';'; null if one is unknown or there are none. */
    private List<Account> recipients(String logins, StringBuilder unknown) {
        List<Account> to = new ArrayList<Account>();
        for (String l : logins.split(";")) {
            Account a = srv.account(l.trim());
            if (a == null && l.trim().length() > 0) {
                unknown.append(' ').append(l.trim());
            } else if (a != null && !to.contains(a)) {
                to.add(a);
            }
        }
        return unknown.length() > 0 || to.isEmpty() ? null : to;
    }

    /** →32 IMSUP: L4(recipients) L4(CONTENT); ⇐34 char(days) NUL, or char(d≠0) reason. */
    private void sendIms(Fields f) {
        int days = account == null ? 0 : ImsServer.daysLeft(account);
        if (days == 0) {
            send(34, "\u0001" + (account == null ? t("No has iniciado sesión", "You are not logged in")
                    : t("Tu cuenta ha caducado: no puedes enviar IMS", "Your account has expired: you cannot send IMS")));
            return;
        }
        String logins = f.l4();
        String content = f.l4();
        Fields c = new Fields(content); // CONTENT must parse: L4(version) L4(text) L4(fileName) [type L4(file)]
        c.l4();
        c.l4();
        if (c.l4().length() > 0) {
            c.ch();
            c.l4();
        }
        StringBuilder unknown = new StringBuilder();
        List<Account> to = recipients(logins, unknown);
        if (to == null) {
            send(34, (char) days + t("Destinatario desconocido:", "Unknown recipient:") + unknown);
        } else {
            srv.deliver(account, to, content);
            send(34, "" + (char) days + '\0');
        }
    }

    /** →37: first the LONGHDR, then the file chunks; each answered by ⇐37 char(1) char(days). */
    private void longIms(Fields f, String data) {
        int days = account == null ? 0 : ImsServer.daysLeft(account);
        if (days == 0) {
            upTo = null;
            send(37, "\u0003\u0000");
            return;
        }
        if (upTo != null) {
            upData.append(data);
            send(37, "\u0001" + (char) days);
            return;
        }
        String logins = f.l4();
        f.n4(); // declared total
        String head = Fields.L4(f.l4()) + Fields.L4(f.l4()) + Fields.L4(f.l4()) + f.ch();
        f.n4(); // file size on the phone; the stored size is what arrives
        upTo = recipients(logins, new StringBuilder());
        if (upTo == null) { // the client has no text for this: a transmission error
            send(37, "\u0004" + (char) days);
            return;
        }
        upHead = head;
        upData = new StringBuilder();
        send(37, "\u0001" + (char) days);
    }

    /** →38: the file is kept for download and the IMS refers to it (CONTENT form B). */
    private void longImsDone() {
        int days = account == null ? 0 : ImsServer.daysLeft(account);
        if (upTo == null || days == 0) {
            send(38, days == 0 ? "\u0003\u0000" : "\u0004" + (char) days);
            return;
        }
        ImsServer.StoredFile file = srv.storeFile(upData.toString(), upTo);
        srv.deliver(account, upTo, upHead + Fields.L4(file.ref) + Fields.N4(file.data.length()));
        log("long IMS stored as " + file.ref + " (" + file.data.length() + ")");
        upTo = null;
        send(38, "\u0000" + (char) days);
    }

    private void startDownload(ImsServer.StoredFile file) {
        if (file == null || account == null || !file.waiting.contains(account)) {
            send(39, "\u0001");
            return;
        }
        download = file;
        downloadPos = 0;
        sendPart();
    }

    private void sendPart() {
        int end = Math.min(downloadPos + ImsServer.PART, download.data.length());
        send(35, download.data.substring(downloadPos, end));
        downloadPos = end;
    }

    // ------------------------------------------------------------------ messenger

    /** →20 "1"+char(status): ⇐22 with every contact, and the others see the new presence. */
    private void openMessenger(int status) {
        account.messenger = this;
        account.presence = status;
        shown.clear();
        StringBuilder b = new StringBuilder("\u0001\u0001");
        for (Account v : account.buddies.keySet()) {
            shown.add(v);
            b.append(Fields.L1(srv.buddy(account, v)));
        }
        send(22, b.toString());
        srv.pushView(account);
    }

    private void closeMessenger() {
        shown.clear();
        if (account != null && account.messenger == this) {
            account.messenger = null;
            account.presence = 0;
            srv.pushView(account);
        }
    }

    /** →15/→12: v enters the list admitted; the requester enters v's list not admitted, if new there. */
    private void addBuddy(Account v, String who) {
        if (account == null) {
            return;
        }
        if (v == null || v == account) {
            send(120, v == null ? t("Usuario desconocido: ", "Unknown user: ") + who
                    : t("No puedes añadirte a ti mismo", "You cannot add yourself"));
            return;
        }
        account.buddies.put(v, Boolean.TRUE);
        if (!v.buddies.containsKey(account)) {
            v.buddies.put(account, Boolean.FALSE);
        }
        if (account.messenger == this) {
            srv.showTo(this, v);
        } else {
            send(120, t(v.login + " está ahora entre tus contactos", v.login + " is now one of your contacts"));
        }
        if (v.messenger != null) {
            srv.showTo(v.messenger, account);
        }
    }

    private void admit(Account v, boolean admitted) {
        if (account != null && v != null && account.buddies.containsKey(v)) {
            account.buddies.put(v, admitted);
            srv.refresh(account, v);
        }
    }

    private void deleteBuddy(Account v, String userId) {
        if (account == null || v == null) {
            return;
        }
        account.buddies.remove(v);
        shown.remove(v);
        send(17, userId);
        srv.refresh(account, v);
    }

    /** →30 L1(toUserId) CHATMSG, relayed as ⇐30 L1(fromUserId) CHATMSG if the recipient can be chatted to. */
    private void chat(Account v, String msg) {
        if (account == null || v == null || v.messenger == null) {
            log("chat not delivered: recipient unknown or not in messenger");
            return;
        }
        int s = srv.status(account, v);
        if (s != 1 && s != 4) {
            log("chat not delivered: recipient shows as " + s);
            return;
        }
        v.messenger.send(30, Fields.L1(account.userId) + msg);
    }

    // ------------------------------------------------------------------ payment (no billing here)

    private void countries() {
        StringBuilder b = new StringBuilder();
        for (String siglas : srv.countries.keySet()) {
            b.append(Fields.L1(srv.countries.get(siglas))).append(Fields.L1(siglas));
        }
        send(70, b.toString());
    }

    private void operators(String siglas) {
        StringBuilder b = new StringBuilder(Fields.L1(siglas));
        List<String> ops = srv.operators.get(siglas);
        if (ops != null) {
            for (String op : ops) {
                b.append(Fields.L1(op));
            }
        }
        send(71, b.toString());
    }

    /** ⇐60 SMSINFO: L1(price/info text) L1(SMS number) keyword. */
    private void smsInfo(String siglas, String option, String operator) {
        String[] s = srv.sms.get(siglas);
        if (s == null) {
            send(120, t("No hay pago por SMS para " + siglas, "No SMS payment for " + siglas));
            return;
        }
        log("SMS info for " + siglas + " / " + operator + " (option " + option + ")");
        send(60, Fields.L1(s[2]) + Fields.L1(s[0]) + s[1]);
    }
}
