package tables;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for enabling the timer. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class StateTables {

    public int refreshState(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which the timer is not enabled.
     */
    public static int lookupEntry(int index) {
        return LookupTables.STATUS_FREE;
    }
}
