/*
 * Declares one callback, fichaPreview, which receives a partOfListId string from its caller.
 */
package App.Listeners;

public interface FichaPreviewObserver {
    public void fichaPreview(String partOfListId);
}
