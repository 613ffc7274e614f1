package app.util.collect;

/**
 * Checked wrapper; the IllegalAccessException is kept as the cause.
 */
public final class IllegalAccessWrapperException
extends Exception {

    /**
     * Construct a new wrapper exception for the {@link IllegalAccessException}.
     *
     * @param e the existing exception
     */
    public IllegalAccessWrapperException(final IllegalAccessException e) {
        super(e);
    }
}
