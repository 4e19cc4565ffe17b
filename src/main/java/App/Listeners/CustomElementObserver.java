/*
 * Declares one callback, goingOut, which names the CustomFormElementPhoteoAnd1Line it concerns.
 */
package App.Listeners;

import Common.CustomFormElementPhoteoAnd1Line;

public interface CustomElementObserver {
    public void goingOut(CustomFormElementPhoteoAnd1Line whichOne);
}
