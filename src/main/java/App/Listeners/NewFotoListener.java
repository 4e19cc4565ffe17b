/*
 * Declares one callback, newFoto, which hands the implementer a saved Foto object.
 */
package App.Listeners;

import User.Foto;

public interface NewFotoListener {
    public void newFoto(Foto fotoGuardada);
}
