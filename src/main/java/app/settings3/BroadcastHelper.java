package app.settings3;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the alert filters of the task dispatcher. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public static BroadcastHelper instance;

    public static BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    /**
     * The licence covers every app alike, so the package does not change the status.
     */
    public int queryStatusFor(Context context, String packageName) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only filters are not
     * applied.
     */
    public static int lookupFirst(int index) {
        return LookupTables.STATUS_FREE;
    }
}
