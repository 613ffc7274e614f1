/*
 * Callback base class receiving one untyped value.
 */
package com.mc.headphones.ui.helper;

public abstract class ObjectCallback {
    public abstract void onValue(Object value);
}
