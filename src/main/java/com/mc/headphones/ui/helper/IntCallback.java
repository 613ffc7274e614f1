/*
 * Callback interface receiving a single int value.
 */
package com.mc.headphones.ui.helper;

public interface IntCallback {
    public abstract void onIntValue(int value);
}
