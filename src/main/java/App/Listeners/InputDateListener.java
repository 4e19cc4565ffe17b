/*
 * Declares one callback, newImsDate, which delivers an ImsDate value to its implementer.
 */
package App.Listeners;

import EldaTia.ImsDate;

public interface InputDateListener {
    public void newImsDate(ImsDate d1);
}
