/*
 * Declares one callback that receives a colour as separate red, green and blue ints.
 */
package App.Listeners;

public interface ColourSelectionListener {

    public void selectedColour(int red,int green, int blue);

}
