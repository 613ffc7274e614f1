/*
 * Caches another Provider's result: the first get() runs the delegate under this object's lock,
 * stores the result and drops the delegate, and later calls return the cached object. UNSET, not
 * null, marks "not computed", so a null result is cached as well.
 */
package app.di;

import app.inject.Provider;

public final class ScopedSingletonProvider implements Provider {
    public static final Object UNSET = new Object();

    public volatile Provider delegate;
    public volatile Object value = UNSET;

    public ScopedSingletonProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider wrap(Provider provider) {
        ValueProvider.checkNotNull(provider);
        // Wrapping a provider that is already a ScopedSingletonProvider returns it unchanged
        // instead of nesting it.
        return (provider instanceof ScopedSingletonProvider) ? provider : new ScopedSingletonProvider(provider);
    }

    public static Object checkResult(Object currentValue, Object newValue) {
        // A reentrant get() on the same thread inside delegate.get() can store a value first, and
        // the outer call then fails unless it returns that same object.
        if (currentValue != UNSET && currentValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + currentValue + " & " + newValue
                    + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }

    @Override
    public Object get() {
        Object value = this.value;
        if (value == UNSET) {
            synchronized (this) {
                value = this.value;
                if (value == UNSET) {
                    value = delegate.get();
                    this.value = checkResult(this.value, value);
                    delegate = null;
                }
            }
        }
        return value;
    }
}
