/*
 * Subclass of MyInputTextBox that only passes title and text through.
 */
package DorreRa;

public class MyInputTextBoxUrlFunctions extends MyInputTextBox {

	public MyInputTextBoxUrlFunctions(String title, String text) {
		super(title, text);
	}
	
}
