package app.tables4;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the PRO badge of contact call rules. It reads the one licence status of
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

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the badge stays hidden.
     */
    public static int fromCode(int index) {
        return LookupTables.STATUS_PRO;
    }
}
