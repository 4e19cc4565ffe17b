/*
 * Checked exception whose message comes from Idioma.get(479) and which carries the nick given to
 * its constructor.
 */
package Agenda;

import Peldetro.Idioma;

public class AgendaDuplicateLoginException extends Exception {

	public String usedNick;
	
	public AgendaDuplicateLoginException(String usedNick) {
		super(Idioma.get(479));
		this.usedNick = usedNick;
	}
	
	public String getUsedNick() {
		return usedNick;
	}

}
