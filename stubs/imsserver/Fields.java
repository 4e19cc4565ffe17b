/* Payload fields of the stand-in server (PROTOCOL.md §0): a cursor that reads L1/L4/N4 fields of a
 * request, and the builders for the same fields in replies. A malformed payload makes the readers
 * throw an IndexOutOfBoundsException, which the connection turns into the job's error reply. */
package imsserver;

final class Fields {
    private final String s;
    private int pos;

    Fields(String s) {
        this.s = s;
    }

    /** One char. */
    char ch() {
        return s.charAt(pos++);
    }

    /** 1 char holding the length, then that many chars. */
    String l1() {
        int n = s.charAt(pos);
        String r = s.substring(pos + 1, pos + 1 + n);
        pos += 1 + n;
        return r;
    }

    /** 4 base-128 digits, most significant first. */
    int n4() {
        int n = num4(s, pos);
        pos += 4;
        return n;
    }

    /** N4 length, then that many chars. */
    String l4() {
        int n = n4();
        String r = s.substring(pos, pos + n);
        pos += n;
        return r;
    }

    /** Everything up to the end of the payload. */
    String rest() {
        String r = s.substring(pos);
        pos = s.length();
        return r;
    }

    static int num4(String s, int at) {
        if (at + 4 > s.length()) {
            throw new StringIndexOutOfBoundsException("short N4 at " + at);
        }
        return s.charAt(at) * 8388608 + s.charAt(at + 1) * 16384 + s.charAt(at + 2) * 128 + s.charAt(at + 3);
    }

    static String L1(String v) {
        return (char) v.length() + v;
    }

    static String N4(int n) {
        return "" + (char) (n / 8388608) + (char) (n % 8388608 / 16384) + (char) (n % 16384 / 128) + (char) (n % 128);
    }

    static String L4(String v) {
        return N4(v.length()) + v;
    }
}
