package app.tables9;

import android.content.Context;

/**
 * Licence status for the app and call lists and the general settings. It reads the one licence
 * status of app.tables16.LookupTables.
 */
public class LookupTables {

    public int resolveWithoutForce(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    public int resolveStatus(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int readBlock(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
