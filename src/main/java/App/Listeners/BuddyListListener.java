/*
 * Declares callbacks that take a BuddyContact, an account id, a raw buddy-list string or an online
 * flag; endOfList and resetInternetList take no arguments.
 */
package App.Listeners;

import Messenger.BuddyContact;

public interface BuddyListListener {
    public void setSessionStatus(boolean online);
    public void updateContact(BuddyContact bdc);
    public void insertContact(BuddyContact bdc);
    public void resetInternetList();
    public void digestBuddyList(String buddyList);
    public void deleteContact(String accountId);
    public void endOfList();
}
