/*
 * Callback interface receiving a single String value.
 */
package com.mc.headphones.ui.helper;

public interface StringCallback {
    public abstract void onStringValue(String value);
}
