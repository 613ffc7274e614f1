/*
 * Rejects a null reference with a bare NullPointerException and otherwise returns it unchanged.
 */
package app.di;

public abstract class ValueProvider {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
