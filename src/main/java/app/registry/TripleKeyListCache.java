/*
 * Caches lists per data, resource and transcode class triple, reusing one pooled MultiClassKey for
 * reads. Unlike TripleKeyCache, null is stored as given, so get cannot tell a cached null from an
 * absent triple.
 */
package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class TripleKeyListCache {

    public final AtomicReference keyPool = new AtomicReference();

    public final ArrayMap cache = new ArrayMap();

    public List get(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = (MultiClassKey) keyPool.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        List result = null;
        synchronized (cache) {
            result = (List) cache.get(key);
        }
        // Returns the key to the pool after the lookup; it is never stored in the map.
        keyPool.set(key);
        return result;
    }

    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            List transcoders) {
        synchronized (cache) {
            // A new key is stored because the pooled key is overwritten on later reads.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass), transcoders);
        }
    }
}
