/*
 * Contract for list entries: display text, a subtitle flag, a type code and a string form.
 */
package com.mc.headphones.ui.helper;

public interface ListItem {
    CharSequence getDisplayText();

    boolean hasSubtitle();

    int getType();

    String toString();
}
