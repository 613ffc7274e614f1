package app.verify;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the mode quick-settings tile. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class IntegrityChecker {

    public int refreshState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the tile only shows the pro-
     * only notice.
     */
    public static int lookupValue(int index) {
        return LookupTables.STATUS_FREE;
    }
}
