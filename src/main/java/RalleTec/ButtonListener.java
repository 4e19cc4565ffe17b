/*
 * Callback that receives the command of a newly selected button, or null when focus leaves.
 */
package RalleTec;

import javax.microedition.lcdui.Command;

public interface ButtonListener {

	public void selectedCommand(Command command);
	
}
