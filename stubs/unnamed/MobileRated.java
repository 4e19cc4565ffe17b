package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside distribution SDK (not served by any registry). It only reports the
 * lifecycle state ImaniaIms asks for: 0 on the first start (full initialisation), 2 on a later
 * resume; it handles neither the destroy nor the exit, so the MIDlet ends itself.
 */
public class MobileRated {

    private static boolean started = false;

    public static int mr_startApp(MIDlet midlet) {
        if (started) {
            return 2;
        }
        started = true;
        return 0;
    }

    public static boolean mr_destroyApp(boolean unconditional) {
        return false;
    }

    public static boolean mr_notifyDestroyed() {
        return false;
    }
}
