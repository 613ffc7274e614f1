package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import k4.i_2;

public class TripleKeyListCache {

    public final AtomicReference keyPool = new AtomicReference();

    public final t.a_2 cache = new t.a_2();

    /**
     * Uses the same pooled-key scheme as TripleKeyCache. A null return means either nothing was
     * cached or null was stored, since put keeps null as given.
     */
    public List get(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        i_2 key = (i_2) keyPool.getAndSet(null);
        if (key == null) {
            key = new i_2(dataClass, resourceClass, transcodeClass);
        } else {
            key.a(dataClass, resourceClass, transcodeClass);
        }
        List result = null;
        synchronized (cache) {
            result = (List) cache.get(key);
        }
        keyPool.set(key);
        return result;
    }

    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            List transcoders) {
        synchronized (cache) {
            // Uses a new key because the pooled key is mutated by later lookups.
            cache.put(
                    new i_2(dataClass, resourceClass, transcodeClass), transcoders);
        }
    }
}
