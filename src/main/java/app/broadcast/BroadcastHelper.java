package app.broadcast;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the notification listener. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public static BroadcastHelper instance;

    public static BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    public int resolveState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The licence covers every app alike, so the package does not change the status.
     */
    public int resolveStateKeyed(Context context, String packageName) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which custom lists, the generic
     * rule, group chats, inbox, counting, line removal and screen wake-up are skipped.
     */
    public static int lookupFirstTable(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the pro status, for which media metadata is handled.
     */
    public static int lookupFifthTable(int index) {
        return LookupTables.STATUS_PRO;
    }
}
