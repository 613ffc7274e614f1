package app.reflect3;

import android.content.Context;

/**
 * Licence status for the Tasker mode screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public int initAndResolve(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only notice is shown.
     */
    public static int constantAt128(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
