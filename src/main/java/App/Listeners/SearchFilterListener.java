package App.Listeners;

import BradaDex.BradaDexFilter;

/**
 * The whole BradaDexFilter is passed so it can be applied in one call.
 */
public interface SearchFilterListener {
    public void aplicarFiltro(BradaDexFilter filtro);
}
