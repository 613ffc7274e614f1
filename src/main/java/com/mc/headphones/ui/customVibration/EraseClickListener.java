/*
 * Handles the erase button: it removes the entry at the row's index, which shifts later entries
 * down one place so vibrations and pauses after it swap roles, then redraws.
 */
package com.mc.headphones.ui.customVibration;

import android.content.DialogInterface;

public class EraseClickListener implements DialogInterface.OnClickListener {
    public final EntryClickListener entry;

    public EraseClickListener(EntryClickListener entry) {
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        entry.activity.pattern.remove(entry.position);
        entry.activity.refreshViews();
    }

}
