/*
 * Builds the support-development dialog from a layout that holds radio options. Pressing OK
 * reports the chosen amount to the ObjectCallback listener, and Cancel does nothing.
 */
package app.licensing;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ObjectCallback;

public class SupportDialog extends AlertDialog.Builder {

    public final ObjectCallback listener;

    public SupportDialog(Context context, int buttonStyleID, ObjectCallback listener) {
        super(context, buttonStyleID);
        this.listener = listener;
        setTitle(getContext().getString(R.string.action_support_app_development));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_support_app, null);
        setView(view);

        setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The checks run in the order 2, 5, 10 and the first checked button wins. If none
                // is checked, the listener receives -1.
                int val = -1;
                if(((RadioButton)view.findViewById(R.id.radioButtonSupport2)).isChecked())
                    val = 2;
                else if(((RadioButton)view.findViewById(R.id.radioButtonSupport5)).isChecked())
                    val = 5;
                else if(((RadioButton)view.findViewById(R.id.radioButtonSupport10)).isChecked())
                    val = 10;
                SupportDialog.getListener(SupportDialog.this).onValue(val);
            }
        });

        setNegativeButton(getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
            }
        });
    }

    /**
     * Static accessor that the anonymous OK listener uses to reach the stored callback.
     */
    public static ObjectCallback getListener(SupportDialog dialog) {
        return dialog.listener;
    }
}
