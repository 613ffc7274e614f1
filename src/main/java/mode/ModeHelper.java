package mode;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the call rule editors. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ModeHelper {

    public int getMode(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the optional views are hidden.
     */
    public static int fromCode(int index) {
        return LookupTables.STATUS_FREE;
    }
}
