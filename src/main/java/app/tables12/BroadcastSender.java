package app.tables12;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the call handlers. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastSender {

    public static BroadcastSender instance;

    public static BroadcastSender getInstance() {
        if (instance == null) {
            instance = new BroadcastSender();
        }
        return instance;
    }

    public int getCurrentStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry for an event code: the free status. CallNotifier reads the status and this entry
     * without comparing them.
     */
    public static int notifyEvent(int index) {
        return LookupTables.STATUS_FREE;
    }
}
