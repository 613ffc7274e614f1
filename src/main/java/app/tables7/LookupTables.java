package app.tables7;

import android.content.Context;

/**
 * Licence status for the turn-screen-on option. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public int getStatusFor(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the option stays off.
     */
    public static int getEntryA(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
