/*
 * Caches LoadPaths keyed by a data, resource and transcode class triple. Lookups borrow a single
 * pooled MultiClassKey to avoid allocating a key each time. put stores a null result as the shared
 * defaultValue, so a cached "no path" can be told apart from a missing entry.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TripleKeyCache {

    /**
     * Sentinel for "known to have no path"; get returns it for such triples, while a triple never
     * put returns null.
     */
    public static final LoadPath defaultValue = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(
                    new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)
            ),
            null);

    public final ArrayMap cache = new ArrayMap();
    public final AtomicReference cachedKey = new AtomicReference();

    public LoadPath get(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath result;
        synchronized (cache) {
            result = (LoadPath) cache.get(key);
        }
        cachedKey.set(key);
        return result;
    }

    public final MultiClassKey obtainKey(
            Class dataClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) hands the pooled key to only one thread; others allocate their own, and
        // get returns whichever key ends up in the pool.
        MultiClassKey key = (MultiClassKey) cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }

        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public boolean isDefaultValue(LoadPath value) {
        return defaultValue.equals(value);
    }

    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            LoadPath result) {
        synchronized (cache) {
            // Stores a fresh key, because the pooled key is mutated on the next lookup and would
            // corrupt the map entry.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    result != null ? result : defaultValue);
        }
    }
}
