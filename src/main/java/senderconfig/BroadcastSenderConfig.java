package senderconfig;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the mode card of the main screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastSenderConfig {

    public int loadState(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which the restricted message shows
     * instead.
     */
    public static int lookupState(int index) {
        return LookupTables.STATUS_FREE;
    }
}
