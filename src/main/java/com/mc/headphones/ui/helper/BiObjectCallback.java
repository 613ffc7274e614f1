/*
 * Callback base class receiving two untyped values in one call.
 */
package com.mc.headphones.ui.helper;

public abstract class BiObjectCallback {
    public abstract void onValues(Object arg1, Object arg2);
}
