package app.pool;

/**
 * The pool state of a Poolable: whether the object now stands released in its pool. Pools.SimplePool
 * sets it on every acquire (false) and release (true).
 */
public final class ContactEntry {
    private boolean isReleased;

    public void setReleased(boolean isReleased) {
        this.isReleased = isReleased;
    }
}
