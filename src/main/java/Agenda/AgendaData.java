/*
 * Holds one agenda contact as three strings (nick, login and owner) in a record-store element.
 * serialize packs them into a Vector in that order for SerializationUtils, and deserialize reads
 * them back by position, so the two methods must keep the same order. Entries sort by nick alone.
 */
package Agenda;

import Common.AbstractRecordStoreElement;
import Common.SerializationUtils;

import java.util.Vector;

public class AgendaData extends AbstractRecordStoreElement {

	private String nick;
	private String login;
	private String owner;
	
	public AgendaData(String nick, String login,String owner) {
		this.nick = nick;
		this.login = login;
		this.owner = owner;
	}

	public AgendaData(String nick, String login, int id,String owner) {
		super(id);
		this.nick = nick;
		this.login = login;
		this.owner = owner;
	}
	
	public AgendaData(int id, byte[] data) {
		super(id, data);
	}

	public byte[] serialize() {
		Vector v = new Vector();
		v.addElement(nick);
		v.addElement(login);
		v.addElement(owner);
		return SerializationUtils.serialize(v);
	}

	public void deserialize(byte[] data) {
		Vector v = SerializationUtils.deserialize(data);
		nick = (String)v.elementAt(0);
		login = (String)v.elementAt(1);
		owner = (String)v.elementAt(2);
	}

	/**
	 * Casts the argument to AgendaData, so comparing with any other element type throws
	 * ClassCastException; a null nick on this entry throws NullPointerException.
	 */
	public int compareTo(AbstractRecordStoreElement e) {
		AgendaData ae = (AgendaData)e;
		return getNick().compareTo(ae.getNick());
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public String getNick() {
		return nick;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
