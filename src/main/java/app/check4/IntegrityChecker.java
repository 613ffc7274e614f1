package app.check4;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the web banner and the licence screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class IntegrityChecker {

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    public int startSession(Context context, boolean force, boolean notify, Boolean check) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the pro status, for which the web banner is hidden.
     */
    public static int readTable(int index) {
        return LookupTables.STATUS_PRO;
    }

    /**
     * The entry its callers compare with: the pro status, announced on the licence screen.
     */
    public static int readTableU(int index) {
        return LookupTables.STATUS_PRO;
    }
}
