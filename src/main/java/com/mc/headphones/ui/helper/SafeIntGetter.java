/*
 * Wraps an int computation so getIntOrZero returns 0 whenever computeInt throws an Exception.
 */
package com.mc.headphones.ui.helper;

public interface SafeIntGetter {
    public abstract int computeInt();

    public default int getIntOrZero() {
        try {
            return computeInt();
        } catch (Exception ex) {
            return 0;
        }
    }
}
