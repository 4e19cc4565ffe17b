/*
 * Declares one callback, newText, which delivers a string to its implementer.
 */
package App.Listeners;

public interface InputTextListener {
    public void newText(String text);
}
