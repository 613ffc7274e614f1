package app.tables2;

import android.content.Context;

/**
 * Licence status for the external (Tasker) commands of the service. It reads the one licence status
 * of app.tables16.LookupTables.
 */
public class LookupTables {

    public static LookupTables instance;

    public static LookupTables getInstance() {
        if (instance == null) {
            instance = new LookupTables();
        }
        return instance;
    }

    public int checkStatus(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    public int resolveStatus(Context context, boolean force) {
        return new app.tables16.LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which external commands are dropped.
     */
    public static int getTableEntry5(int index) {
        return app.tables16.LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which a command is
     * carried out.
     */
    public static int byteAt128(int index) {
        return app.tables16.LookupTables.STATUS_PRO;
    }
}
