package BradaDex;

/*
 * Observer para contar los datos relevantes a una busqueda del usuario en BradaDex.
 */

public interface BradaDexObserver
{
    /**
     * Results arrive as single strings; implementers handle any parsing.
     */
    public void searchCountResult(String s);
    public void unParseSearchList(String s);
}
