package licensereset;

import com.mc.headphones.license.ApplicationMC;

/**
 * Called once a purchase was cancelled, refunded or left pending: the licence-check timestamps are
 * cleared, so the next server licence check is not throttled.
 */
public class LicenseReset {

    public void reset() {
        ApplicationMC.lastServerLicenseCheck = 0;
        ApplicationMC.resetProLastCheck();
    }
}
