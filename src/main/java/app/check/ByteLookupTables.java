package app.check;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the profile quick-settings tile. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ByteLookupTables {

    public int refreshDefault(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the tile only shows the pro-
     * only notice.
     */
    public static int lookupFourth(int index) {
        return LookupTables.STATUS_FREE;
    }
}
