package app.strings;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for snoozed reminders. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ConfigChecker {

    public int resolveState(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which the reminder is not re-armed.
     */
    public static int lookupSecondary(int index) {
        return LookupTables.STATUS_FREE;
    }
}
