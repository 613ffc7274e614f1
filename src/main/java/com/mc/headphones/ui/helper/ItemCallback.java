/*
 * Callback base class receiving one selected ListItem.
 */
package com.mc.headphones.ui.helper;

public abstract class ItemCallback {
    public abstract void onItemSelected(ListItem item);
}
