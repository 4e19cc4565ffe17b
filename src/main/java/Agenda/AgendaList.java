package Agenda;

import Common.AbstractRecordStoreList;

import java.util.Enumeration;

/**
 * Agenda de contactos de una cuenta. Todas las cuentas comparten el recordStore, y cada
 * AgendaData lleva su propietario: solo se cargan los de ownerLogin (storeSuffix).
 */
public class AgendaList extends AbstractRecordStoreList {

    public AgendaList(String storeName, String ownerLogin) {
        super(storeName, ownerLogin);
    }

    public final void onRecordLoaded(int id, byte[] inputData) {
        AgendaData contacto = new AgendaData(id, inputData);
        if (contacto.getOwner().toUpperCase().compareTo(storeSuffix.toUpperCase()) == 0) {
            insertSorted(contacto);
        }
    }

    public AgendaData getByVectorPos(int pos) {
        return (AgendaData) elementos.elementAt(pos);
    }

    /** Los login se comparan sin distinguir mayusculas, como en el servidor. */
    public AgendaData getByLogin(String login) {
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            AgendaData contacto = (AgendaData) e.nextElement();
            if (contacto.getLogin().toUpperCase().compareTo(login.toUpperCase()) == 0) {
                return contacto;
            }
        }
        return null;
    }

    public AgendaData getByNick(String nick) {
        int pos = getElementPositionByNick(nick);
        return pos == -1 ? null : getByVectorPos(pos);
    }

    /** @return la posicion en el vector del contacto con ese nick, o -1 si no esta. */
    public int getElementPositionByNick(String nick) {
        for (int i = 0; i < elementos.size(); i++) {
            if (getByVectorPos(i).getNick().compareTo(nick) == 0) {
                return i;
            }
        }
        return -1;
    }

    public String[] getNickList() {
        String[] nicks = new String[elementos.size()];
        for (int i = 0; i < nicks.length; i++) {
            nicks[i] = getByVectorPos(i).getNick();
        }
        return nicks;
    }

    public void removeByNick(String nick) {
        AgendaData contacto = getByNick(nick);
        if (contacto != null) {
            remove(contacto);
        }
    }

    public void add(String nick, String login) throws AgendaDuplicateLoginException, AgendaDuplicateNickException {
        checkDuplicates(null, nick, login);
        add(new AgendaData(nick, login, storeSuffix));
    }

    public void updateEntry(AgendaData entry, String nick, String login) throws AgendaDuplicateLoginException, AgendaDuplicateNickException {
        checkDuplicates(entry, nick, login);
        entry.setNick(nick);
        entry.setLogin(login);
        update(entry);
    }

    /** Otro contacto distinto de entry con el mismo login o el mismo nick impide el cambio. */
    private void checkDuplicates(AgendaData entry, String nick, String login) throws AgendaDuplicateLoginException, AgendaDuplicateNickException {
        AgendaData usado = getByLogin(login);
        if (usado != null && usado != entry) {
            throw new AgendaDuplicateLoginException(usado.getNick());
        }
        usado = getByNick(nick);
        if (usado != null && usado != entry) {
            throw new AgendaDuplicateNickException(usado.getLogin());
        }
    }

    /** Borra de la agenda y del recordStore los contactos de ownerLogin, como ImsPool.deleteAll. */
    public void deleteAll(String ownerLogin) {
        for (int i = size() - 1; i >= 0; i--) {
            if (getByVectorPos(i).getOwner().toUpperCase().compareTo(ownerLogin.toUpperCase()) == 0) {
                remove(elementAt(i));
            }
        }
    }
}
