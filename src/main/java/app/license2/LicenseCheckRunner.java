/*
 * Runs on the background thread started by LicenseManager.runCheckWithProgress. It reads the
 * user's preferences and starts the license check task, whose completion callback is a
 * LicenseCheckListener pointing back at this runner.
 */
package app.license2;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mc.headphones.helper.StringTables;
import com.mc.headphones.model.UserPreferences;

public class LicenseCheckRunner implements Runnable {

    public final LicenseManager manager;
    public final Activity activity;
    public final ProgressDialog dialog;

    public LicenseCheckRunner(LicenseManager manager, Activity activity, ProgressDialog dialog) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        UserPreferences prefs = UserPreferences.getInstance(activity);
        // The listener keeps this runner, so its manager, activity and dialog reach PostCheckTask
        // once the task finishes.
        com.mc.headphones.license.LicenseCheckTask original =
                new com.mc.headphones.license.LicenseCheckTask(activity, StringTables.textFour(), "g",
                        prefs, StringTables.delegatedText(), new LicenseCheckListener(this), true);
        original.execute();
    }

}
