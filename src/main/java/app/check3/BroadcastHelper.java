package app.check3;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the growing reminder delay. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public int refreshSessionDefault(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the delay does not grow.
     */
    public static int decodeByteG(int index) {
        return LookupTables.STATUS_FREE;
    }
}
