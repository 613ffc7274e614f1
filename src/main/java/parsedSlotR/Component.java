package parsedSlotR;

/**
 * A value handed out by get(): either held from the start or made on first use (see
 * app.util.LazyFactory).
 */
public interface Component<T> {
    T get();
}
