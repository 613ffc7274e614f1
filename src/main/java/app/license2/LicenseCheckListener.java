/*
 * Bridges the end of the license check task back to the UI: when the task calls onDone, a
 * PostCheckTask for the owner's activity is posted.
 */
package app.license2;

import app.licensing.HeadphonesUiUtils;

public class LicenseCheckListener implements com.mc.headphones.license.LicenseCheckTask.LicenseCallback {

    public final LicenseCheckRunner owner;

    public LicenseCheckListener(LicenseCheckRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        HeadphonesUiUtils.runOnUiThreadIfAlive(owner.activity, new PostCheckTask(this));
    }
}
