package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for the JSR-135 interface, absent from the served emulator: only the members
 * ScreenFilePlayer2 calls. The emulator's players never return one, so files play as audio.
 */
public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    void setDisplayFullScreen(boolean fullScreenMode) throws javax.microedition.media.MediaException;
}
