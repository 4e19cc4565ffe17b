/*
 * Runs play and stop on a ScreenFilePlayer2 from its own thread: requestPlay and requestStop store
 * one pending request in pedido under this object's lock and wake run, which takes and clears it,
 * then calls the player. A newer request overwrites an unserved one, and finish makes run return
 * even with a request pending.
 */
package unnamed;

import Gui.ScreenFilePlayer2;

/**
 * Hilo del reproductor: requestPlay() le pide play(), requestStop() stop() y finish() lo termina, para que el Player no se
 * maneje desde el hilo de la interfaz.
 */
public class PlayerController extends Thread {

    private static final int NADA = 0;
    private static final int PLAY = 1;
    private static final int STOP = 2;

    private ScreenFilePlayer2 player;
    private int pedido = NADA;
    private boolean fin = false;

    public PlayerController(ScreenFilePlayer2 player) {
        this.player = player;
    }

    public synchronized void requestPlay() {
        pedido = PLAY;
        notify();
    }

    public synchronized void requestStop() {
        pedido = STOP;
        notify();
    }

    public synchronized void finish() {
        fin = true;
        notify();
    }

    public void run() {
        while (true) {
            int accion;
            synchronized (this) {
                // Waiting in a loop re-checks the condition after spurious wakeups or ignored
                // interrupts.
                while (pedido == NADA && !fin) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                if (fin) {
                    return;
                }
                accion = pedido;
                // Clearing pedido inside the lock keeps any request posted during the player call
                // for the next turn.
                pedido = NADA;
            }
            // The player is called outside the synchronized block so request methods never block
            // during play or stop.
            if (accion == PLAY) {
                player.play();
            } else {
                player.stop();
            }
        }
    }
}
