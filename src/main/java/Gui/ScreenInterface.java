/*
 * Shared screen contract: a top-of-screen notice, plus freeMemory for releasing references.
 */
package Gui;

public interface ScreenInterface {

    public void NotifyNowAtTop();

    public void freeMemory();
}
