/*
 * Runs on the UI thread after the check. It dismisses the progress dialog, compares BatteryAlert's
 * status for the activity with a looked-up value, and passes the outcome to displayResult.
 */
package app.license2;

import com.mc.headphones.helper.BatteryAlert;

public class PostCheckTask implements Runnable {

    public final LicenseCheckListener callback;

    public PostCheckTask(LicenseCheckListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.dialog.dismiss();
        BatteryAlert alert = new BatteryAlert();
        boolean valid = alert.checkStatus(callback.owner.activity) == BatteryAlert.lookupFirst2(107);
        callback.owner.manager.displayResult(callback.owner.activity, valid);
    }
}
