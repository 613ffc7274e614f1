package app.filter;

/**
 * Decides, for a given context, whether an item passes.
 */
public interface Filter {
    boolean accepts(Object context, Item value);
}
