package checks;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the wake-up screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastChecker {

    public int checkCode(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int expectedCode(int index) {
        return LookupTables.STATUS_FREE;
    }
}
