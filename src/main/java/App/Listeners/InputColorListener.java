/*
 * Declares one callback, newColour, which delivers a colour as a single int.
 */
package App.Listeners;

public interface InputColorListener {
    public void newColour(int newColour);
}
