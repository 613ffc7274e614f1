/*
 * Handles the OK button of a pattern-entry edit dialog: it hides the keyboard, parses the trimmed
 * text and, for a whole number from 0 to 6000 ms, overwrites the entry at the listener's position
 * and redraws the activity.
 */
package com.mc.headphones.ui.customVibration;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mc.headphones.ui.helper.ViewDialogHelper;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final EntryClickListener entry;
    public final EditText text;

    public ConfirmClickListener(EntryClickListener entry, EditText input) {
        this.entry = entry;
        text = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewDialogHelper.getInstance().hideKeyboard(entry.activity, text);
        String value = text.getText().toString().trim();

        // Empty or non-numeric text throws and is ignored, and numbers outside 0–6000 are skipped,
        // so the entry keeps its old value.
        try {
            int newValue = Integer.parseInt(value);
            if (newValue >= 0 && newValue <= 6000) {
                entry.activity.pattern.set(entry.position, newValue);
                entry.activity.refreshViews();
            }
        } catch (Exception e) {
        }
    }

}
