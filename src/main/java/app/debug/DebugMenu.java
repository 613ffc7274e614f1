/*
 * Shows a text dialog that is prefilled with the last command saved under "uitest2". Pressing OK
 * stores the trimmed command and then acts on it. "qqq881" starts the purchase flow. "qqq"
 * releases every persisted URI grant, removes one stored preference entry and stops. Every command
 * except "qqq" and "www1" is broadcast with the extra "commands". Cancel only dismisses the
 * dialog.
 */
package app.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.MainActivity;

import app.analytics.AnalyticsLogger;

import java.util.List;

public class DebugMenu {
    public static final String TAG = "a";
    public static DebugMenu INSTANCE = new DebugMenu();

    public static String getTag() {
        return TAG;
    }

    public static DebugMenu getInstance() {
        return INSTANCE;
    }

    public void showCommandDialog(final MainActivity act) {
        String lastCommand = AnalyticsLogger.getInstance().getString(act, "uitest2");

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Title");

        final EditText input = new EditText(act);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null result leaves the field empty.
        if (lastCommand != null) {
            input.setText(lastCommand);
        }
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming lets a command typed with surrounding spaces still match. The trimmed
                // form is also what gets saved.
                String s = input.getText().toString().trim();
                UserPreferences instance = UserPreferences.getInstance(act);

                // The command is saved before it is dispatched, so even "qqq", which returns
                // early, becomes the next prefill.
                AnalyticsLogger.getInstance().putString(act, "uitest2", s);

                // "qqq881" does not end handling here. It is neither "qqq" nor "www1", so it is
                // also broadcast below.
                if (!s.equals("s4") && s.equals("qqq881")) {
                    act.onBuyClick();
                }

                // Releases all persisted URI grants and clears the stored entry
                if (s.equals("qqq")) {
                    List<UriPermission> persistedUriPermissions = act.getContentResolver().getPersistedUriPermissions();
                    for (UriPermission p : persistedUriPermissions) {
                        // Each grant is released with both the read and the write flag.
                        act.getContentResolver().releasePersistableUriPermission(p.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    SharedPreferences sharedPref = act.getSharedPreferences("b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.remove("35cb511f-ab35-4a3a-8d68-3214df916a13");
                    editor.apply();
                    CommonUtils.getStringField(instance, LicenseStrings.getSupportKey());
                    // The return stops "qqq" from reaching the broadcast step.
                    return;
                }

                // Any other command is forwarded as a broadcast
                if (!s.equals("www1")) {
                    Intent i = new Intent("17346cb6-3627-4b28-8a14-0ffbfa1a01e1");
                    i.putExtra("commands", s);
                    CommonUtils.sendAppBroadcast(act, i);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
