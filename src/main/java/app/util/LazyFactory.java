package app.util;

import core.Component;

/**
 * Makes value holders: lazy runs a supplier once, on the first get, and keeps its result;
 * lazyString holds a value known from the start.
 */
public final class LazyFactory {

    /**
     * create makes the holder of the value; get hands out the value itself (see SupplierHelper).
     */
    public interface Supplier {
        parsedSlotR.Component create();

        Object get();
    }

    public static Component lazy(final Supplier supplier) {
        return new Component() {
            public Supplier pending = supplier;
            public Object value;

            @Override
            public synchronized Object get() {
                if (pending != null) {
                    value = pending.get();
                    pending = null;
                }
                return value;
            }
        };
    }

    public static Component<String> lazyString(final String value) {
        return new Component<String>() {
            @Override
            public String get() {
                return value;
            }
        };
    }
}
