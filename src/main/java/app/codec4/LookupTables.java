package app.codec4;

import android.content.Context;

/**
 * Licence status for the timer settings screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public int queryState(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int tableByteL(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
