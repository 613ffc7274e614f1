package app.filter;

/**
 * An item that a Filter accepts or turns down.
 */
public interface Item {
}
