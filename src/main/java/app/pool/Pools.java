/*
 * Builds object pools on top of androidx Pool. Every pool here is a SimplePool that wraps an inner
 * Pool and adds a Factory and a Resetter. acquire takes from the inner pool and creates an object
 * only when the pool is empty. release resets the object before handing it back. Objects that
 * implement Poolable also have their released flag switched on each acquire and release, so their
 * state shows whether they are out of the pool.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;

public abstract class Pools {
    private static final String TAG = "FactoryPools";

    /**
     * One shared instance that leaves objects untouched. getNoOpResetter casts it to any element
     * type.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    @NonNull
    public static <T> Pool<T> createPool(
            @NonNull Pool<T> pool, @NonNull Factory<T> factory) {
        return createPoolWithResetter(pool, factory, Pools.<T>getNoOpResetter());
    }

    @NonNull
    public static <T> Pool<T> createPoolWithResetter(
            @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new SimplePool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public interface Factory<T> {
        @NonNull
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Poolable {
        @NonNull
        ContactEntry getPoolState();
    }

    /**
     * Acquire and release pass through the inner pool. The inner pool's capacity decides whether a
     * released object is kept.
     */
    public static final class SimplePool<T> implements Pool<T> {
        public final Pool<T>     pool;
        public final Factory<T>  factory;
        public final Resetter<T> resetter;

        public SimplePool(@NonNull Pool<T> pool,
                   @NonNull Factory<T> factory,
                   @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Public by interface
        @NonNull
        @Override
        public T acquire() {
            // A null here means the inner pool is empty, so the factory supplies a fresh object.
            // The factory is annotated never to return null.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    new StringBuilder().append("Created new ").append(result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        // Public by interface
        @Override
        public boolean release(@NonNull T instance) {
            // The object is marked released and reset before the inner pool sees it. It is reset
            // even when the inner pool is full and returns false, which drops it.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Released lists are cleared, so each acquired list starts empty. At most maxSize cleared
     * lists are kept for reuse.
     */
    public static Pool<List<?>> createListPool(int maxSize) {
        return createPoolWithResetter(new androidx.core.util.Pools.SimplePool<List<?>>(maxSize), new Factory<List<?>>() {
            @Override
            public List<?> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<?>>() {
            @Override
            public void reset(List<?> object) {
                clear(object);
            }

            public void clear(List<?> list) {
                list.clear();
            }
        });
    }

    /**
     * A list pool that keeps up to 20 spare lists.
     */
    public static Pool<List<?>> createDefaultPool() {
        return createListPool(20);
    }

    /**
     * Objects from this pool come back unchanged on release, because it uses the no-op resetter.
     */
    public static <T> Pool<T> createBoundedPool(final int maxSize, final Pools.Factory<T> factory) {
        return createPool(new androidx.core.util.Pools.SimplePool<T>(maxSize), factory);
    }

}
