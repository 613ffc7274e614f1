/*
 * Click handler for one row of the builder's pattern list. It opens a numeric input dialog
 * pre-filled with the entry at its position and titled with the row's vibrate or pause label. The
 * cancel, OK and neutral buttons are wired to CancelClickListener, ConfirmClickListener and
 * EraseClickListener. These reach the activity and the index through this listener's public
 * fields.
 */
package com.mc.headphones.ui.customVibration;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ViewDialogHelper;

public class EntryClickListener implements View.OnClickListener {
    public final CustomVibrationBuilderActivity activity;
    /**
     * Index into activity.pattern, fixed when the row is built. It stays valid because the rows
     * are rebuilt after every change.
     */
    public final int position;
    public final String title;

    public EntryClickListener(CustomVibrationBuilderActivity activity, int pos, String title) {
        this.activity = activity;
        position = pos;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        final EditText text = ViewDialogHelper.createTextInput(activity, String.valueOf(activity.pattern.get(position)));
        text.setText(String.valueOf(activity.pattern.get(position)));
        text.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .create();
        dialog.setTitle(title);
        dialog.setView(ViewDialogHelper.wrapInPaddedLayout(activity, text));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new CancelClickListener(this, text));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new ConfirmClickListener(this, text));
        // The neutral button removes the entry outright instead of editing it.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.settings_erase_all_button), new EraseClickListener(this));

        dialog.show();
    }
}
