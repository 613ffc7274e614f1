package app.tables15;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the navigation-app settings. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class AccessChecker {

    public int computeResultCode(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, the only one that needs no licence
     * prompt.
     */
    public static int resultCodeFor(int index) {
        return LookupTables.STATUS_PRO;
    }
}
