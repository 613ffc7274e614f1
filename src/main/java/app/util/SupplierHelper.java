package app.util;

import parsedSlotR.Component;

public final class SupplierHelper {

    // The value of the holder the supplier makes; null when it makes none.
    public static Object resolve(LazyFactory.Supplier supplier) {
        Component component = supplier.create();
        return component != null ? component.get() : null;
    }
}
