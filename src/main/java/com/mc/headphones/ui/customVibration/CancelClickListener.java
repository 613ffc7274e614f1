/*
 * Handles the cancel button of a pattern-entry edit dialog by hiding the soft keyboard for the
 * dialog's text field, leaving the activity's pattern list untouched.
 */
package com.mc.headphones.ui.customVibration;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mc.headphones.ui.helper.ViewDialogHelper;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final EntryClickListener entry;
    public final EditText text;

    public CancelClickListener(EntryClickListener entry, EditText input) {
        this.entry = entry;
        text = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewDialogHelper.getInstance().hideKeyboard(entry.activity, text);
    }

}
