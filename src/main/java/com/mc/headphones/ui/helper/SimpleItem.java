/*
 * List entry holding a label and a type code; it reports no subtitle and returns empty display
 * text, so the label is reached only through toString.
 */
package com.mc.headphones.ui.helper;

public class SimpleItem implements ListItem {
    public final String label;
    public final int type;

    public SimpleItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    @Override
    public CharSequence getDisplayText() {
        return "";
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return label;
    }
}
