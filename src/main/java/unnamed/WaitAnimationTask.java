package unnamed;

import Gui.ScreenWaitScreen2;

import java.util.TimerTask;

/**
 * Paso de la animacion de la pantalla de espera.
 */
public class WaitAnimationTask extends TimerTask {

    private ScreenWaitScreen2 screen;

    public WaitAnimationTask(ScreenWaitScreen2 screen) {
        this.screen = screen;
    }

    public void run() {
        screen.avanza();
    }
}
