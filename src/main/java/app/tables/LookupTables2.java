package app.tables;

import android.content.Context;

/**
 * Licence status for repeating reminders. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables2 {

    public int resolveValue(Context context, boolean force) {
        return new app.tables16.LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, which gets only one-shot reminders.
     */
    public static int lookupC(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }
}
