package app.tables18;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the custom notification editor. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public int fetchValue(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int expectedValue(int index) {
        return LookupTables.STATUS_FREE;
    }
}
