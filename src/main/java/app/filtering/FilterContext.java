package app.filtering;

/**
 * The context a FilterFactory makes its filter for.
 */
public interface FilterContext {
}
