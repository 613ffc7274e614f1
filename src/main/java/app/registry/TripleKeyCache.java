package app.registry;

import c4.g_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import q3.i_2;
import q3.t_2;

public class TripleKeyCache {

    public static final t_2 defaultValue = new t_2(Object.class, Object.class, Object.class,
            Collections.singletonList(
                    new i_2(Object.class, Object.class, Object.class, Collections.emptyList(), new g_2(), null)
            ),
            null);

    public final t.a_2 cache = new t.a_2();
    public final AtomicReference cachedKey = new AtomicReference();

    /**
     * Looks up with one pooled key object and puts it back afterwards. Returns null if the triple
     * was never cached, and defaultValue if it was cached without a result.
     */
    public t_2 get(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        k4.i_2 key = obtainKey(dataClass, resourceClass, transcodeClass);
        t_2 result;
        synchronized (cache) {
            result = (t_2) cache.get(key);
        }
        cachedKey.set(key);
        return result;
    }

    public final k4.i_2 obtainKey(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) hands the pooled key to only one caller; a concurrent caller finds null
        // and allocates its own key.
        k4.i_2 key = (k4.i_2) cachedKey.getAndSet(null);
        if (key == null) {
            key = new k4.i_2();
        }

        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }

    /**
     * True for the placeholder that put stores in place of a null result.
     */
    public boolean isDefaultValue(t_2 value) {
        return defaultValue.equals(value);
    }

    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            t_2 result) {
        synchronized (cache) {
            // Stores under a fresh key because the pooled key is overwritten on every lookup. A
            // null result becomes defaultValue.
            cache.put(
                    new k4.i_2(dataClass, resourceClass, transcodeClass),
                    result != null ? result : defaultValue);
        }
    }
}
