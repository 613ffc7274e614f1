package util;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the profile button of the service notification. It reads the one licence
 * status of app.tables16.LookupTables.
 */
public class BroadcastDispatcher {

    public static BroadcastDispatcher instance;

    public static BroadcastDispatcher getInstance() {
        if (instance == null) {
            instance = new BroadcastDispatcher();
        }
        return instance;
    }

    public int resolveStatus(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which the profile
     * switches.
     */
    public static int tableEntry3(int index) {
        return LookupTables.STATUS_PRO;
    }
}
