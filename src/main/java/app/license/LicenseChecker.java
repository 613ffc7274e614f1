package app.license;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the phone-battery-low switch. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LicenseChecker {

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only notice follows.
     */
    public static int lookupCode(int index) {
        return LookupTables.STATUS_FREE;
    }
}
