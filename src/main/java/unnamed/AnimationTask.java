package unnamed;

import Gui.ScreenFileSelectionList2;

import java.util.TimerTask;

/**
 * Repinta la lista de ficheros para que el nombre largo seleccionado se desplace; stop() la para.
 */
public class AnimationTask extends TimerTask {

    private ScreenFileSelectionList2 list;

    public AnimationTask(ScreenFileSelectionList2 list) {
        this.list = list;
    }

    public void run() {
        ScreenFileSelectionList2 l = list;
        if (l != null) {
            l.repaint();
        }
    }

    public void stop() {
        list = null;
    }
}
