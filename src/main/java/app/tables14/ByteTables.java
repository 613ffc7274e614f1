package app.tables14;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the rule editor and the main-screen web banner. It reads the one licence
 * status of app.tables16.LookupTables.
 */
public class ByteTables {

    public int loadWithDefaults(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the web banner is hidden.
     */
    public static int tableValue(int index) {
        return LookupTables.STATUS_PRO;
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only notice and the
     * PRO bands show.
     */
    public static int decodeKey128(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int lookupTableValue(int index) {
        return LookupTables.STATUS_FREE;
    }
}
