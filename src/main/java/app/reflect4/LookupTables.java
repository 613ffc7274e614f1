package app.reflect4;

import android.content.Context;

/**
 * Licence status for the alert delay. It reads the one licence status of app.tables16.LookupTables.
 */
public class LookupTables {

    public int resolveState(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the delay is forced to 0.
     */
    public static int readTableC(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
