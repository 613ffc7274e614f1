package app.inject;

/**
 * Hands out an instance of a value on each get.
 */
public interface Provider {
    Object get();
}
