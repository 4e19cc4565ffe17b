package EldaTia;

import Common.SerializationUtils;

import java.util.Vector;

/**
 * 
 * 
 * Clase que permite relacionar los logins con los nicks en los destinatarios de un mensaje
 * 
 */
public class ImsNickLogin {

	/** Nick relacionado a un login */
	public String nick = null;

	/** Login relacionado con un nick */
	public String login = null;

	// CICLO DE VIDA -----------------------------------------------------------

	public ImsNickLogin(String queNick, String queLogin) {
		// Values are stored as given; null is not rejected.
		nick = queNick;
		login = queLogin;
	}

	/**
	 * Fills both fields from bytes produced by serialize.
	 */
	public ImsNickLogin(byte[] pData) {
		deserialize(pData);
	}

	// SERIALIZACION -----------------------------------------------------------

	public byte[] serialize() {

		// The order nick then login must match the indexes read in deserialize.
		Vector vector = new Vector();

		vector.addElement(nick);
		vector.addElement(login);

		return SerializationUtils.serialize(vector);
	}

	public void deserialize(byte[] pData) {

		Vector vector = SerializationUtils.deserialize(pData);

		nick = (String) vector.elementAt(0);
		login = (String) vector.elementAt(1);
	}

	// METODOS -----------------------------------------------------------------

	/**
	 * @param nick
	 *            the nick to set
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * @return the nick
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * @param login
	 *            the login to set
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * @return the login
	 */
	public String getLogin() {
		return login;
	}

}
