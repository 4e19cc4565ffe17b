/* One account of the stand-in server: the CUENTA fields, the FICHA with its photo, the IMS waiting
 * for delivery and the buddy list (PROTOCOL.md §4, §5.13). Guarded by the ImsServer monitor. */
package imsserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Account {
    /** FICHA fields in wire order (Ficha.parseFichaToServer(true)). */
    static final int VERSION = 0, TIPO = 1, USERID = 2, LOGIN = 3, NICK = 4, SOY = 5, BUSCO = 6, ESTOY = 7,
            QUIERO = 8, FNAC = 9, PELO = 10, OJOS = 11, ALTURA = 12, FISICO = 13, ZODIACO = 14, MASINFO = 15,
            CIUDAD = 16, PROVINCIA = 17, PAIS = 18, NFIELDS = 19;

    final String userId;
    String login, password, pregunta, respuesta, mail;
    /** Paid until this time (ms since the epoch); 0 at creation. Billing is not part of the stand-in,
     *  so nothing here sets it: tests set it directly. */
    volatile long paidUntil;
    final String[] ficha = new String[NFIELDS];
    /** JPEG, one char per byte; "" for no photo. */
    String photo = "";
    /** IMSREC strings waiting for delivery (removed on the →33 after the ⇐31 that listed them). */
    final List<String> inbox = new ArrayList<String>();
    /** This account's contacts, each with whether this account admits it. */
    final Map<Account, Boolean> buddies = new LinkedHashMap<Account, Boolean>();
    /** The connection whose messenger session is on, or null; presence 1 online, 4 away, 0 invisible. */
    Conn messenger;
    int presence;

    Account(String userId, String login, String password, String pregunta, String respuesta, String mail) {
        this.userId = userId;
        this.login = login;
        this.password = password;
        this.pregunta = pregunta;
        this.respuesta = respuesta;
        this.mail = mail;
        for (int i = 0; i < NFIELDS; i++) {
            ficha[i] = "";
        }
        ficha[VERSION] = "1.0.1";
        ficha[TIPO] = "1";
        ficha[NICK] = login;
        ficha[FNAC] = "19000000";
    }

    String nick() {
        return ficha[NICK];
    }

    /** Copies fields from..to-1 of a parsed FICHA or PART; userId and login stay the account's. */
    void setFields(String[] v, int from, int to) {
        for (int i = from; i < to; i++) {
            if (i != USERID && i != LOGIN) {
                ficha[i] = v[i];
            }
        }
    }

    /** The FICHA as ⇐12/⇐16 carry it, with the given photo chars last. */
    String fichaWire(String photoChars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < NFIELDS; i++) {
            b.append(Fields.L1(i == USERID ? userId : i == LOGIN ? login : ficha[i]));
        }
        return b.append(photoChars).toString();
    }

    /** FNAC8 is yyyyMMdd with month 00-11 and day 00-30. */
    static boolean validFnac(String f) {
        return f.matches("[0-9]{8}") && (birth(f) != null || "19000000".equals(f));
    }

    private static LocalDate birth(String f) {
        try {
            return LocalDate.of(Integer.parseInt(f.substring(0, 4)), Integer.parseInt(f.substring(4, 6)) + 1,
                    Integer.parseInt(f.substring(6, 8)) + 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Age in years from the FNAC8 birth date; 0 when it is unset or not a date. */
    int age() {
        LocalDate b = "19000000".equals(ficha[FNAC]) ? null : birth(ficha[FNAC]);
        return b == null ? 0 : Period.between(b, LocalDate.now()).getYears();
    }
}
