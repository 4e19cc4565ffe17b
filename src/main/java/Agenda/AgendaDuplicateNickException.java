/*
 * Checked exception whose message comes from Idioma.get(480) and which carries the login given to
 * its constructor.
 */
package Agenda;

import Peldetro.Idioma;

public class AgendaDuplicateNickException extends Exception {

	public String usedLogin;
	
	public AgendaDuplicateNickException(String usedLogin) {
		super(Idioma.get(480));
		this.usedLogin = usedLogin;
	}
	
	public String getUsedLogin() {
		return usedLogin;
	}

}
