package DorreRa;

/**
 * Holds two distinct int constants, URL and TEXT, for tagging lines.
 */
public class MyTextLine {

	public static final int URL = 0;
	public static final int TEXT = 1;
	
}
