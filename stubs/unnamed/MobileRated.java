package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside distribution SDK (not served by any registry). It only reports the
 * lifecycle state ImaniaIms asks for: 0 on the first start of a MIDlet (full initialisation), 2
 * when the same MIDlet is resumed; it handles neither the destroy nor the exit, so the MIDlet
 * ends itself.
 */
public class MobileRated {

    private static MIDlet started = null;

    public static int mr_startApp(MIDlet midlet) {
        if (started == midlet) {
            return 2;
        }
        started = midlet;
        return 0;
    }

    public static boolean mr_destroyApp(boolean unconditional) {
        return false;
    }

    public static boolean mr_notifyDestroyed() {
        return false;
    }
}
