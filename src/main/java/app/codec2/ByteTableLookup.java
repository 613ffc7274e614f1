package app.codec2;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the drawer profile and device actions. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ByteTableLookup {

    public int runCheck(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    public int resolveStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the action is refused as pro-
     * only.
     */
    public static int getFallbackCode(int index) {
        return LookupTables.STATUS_FREE;
    }
}
