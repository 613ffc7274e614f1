/*
 * Shows a single message dialog in the app's alert style; each call to show builds and shows a new
 * dialog.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mc.headphones.R;

/**
 * Tells the user that the store account holds no purchase of the licence.
 */
public class NoLicenseDialog {

    public final Activity activity;

    public NoLicenseDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The OK listener is empty because an AlertDialog button closes the dialog by itself.
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(activity.getString(R.string.navigation_license))
                .setMessage(activity.getString(R.string.no_purchase_found_play))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
