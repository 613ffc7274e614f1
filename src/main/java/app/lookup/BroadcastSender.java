package app.lookup;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for repeating reminders. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastSender {

    public int checkStatus2(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the reminder is not re-armed.
     */
    public static int readTableD(int index) {
        return LookupTables.STATUS_FREE;
    }
}
