package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A small modal dialog with a spinning progress bar, shown while a screen loads its data.
 * Companion.create builds it for an activity; show and dismiss are safe to call once the
 * activity is gone.
 */
public final class LoadingDialogHelper {

    public static final Companion Companion = new Companion();

    public final Activity activity;
    public Dialog dialog;

    public LoadingDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            ProgressBar progressBar = new ProgressBar(activity);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            progressBar.setPadding(padding, padding, padding, padding);
            dialog = new AlertDialog.Builder(activity).setView(progressBar).setCancelable(false).create();
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // the window is already gone
        }
    }

    public static final class Companion {
        public LoadingDialogHelper create(Activity activity) {
            return new LoadingDialogHelper(activity);
        }
    }
}
