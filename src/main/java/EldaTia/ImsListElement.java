/*
 * An empty public class with no fields or methods.
 */
package EldaTia;

public class ImsListElement {
}
