package app.tables17;

import android.content.Context;

/**
 * Licence status for the PRO band of the app list. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public static LookupTables instance;

    public static LookupTables getInstance() {
        if (instance == null) {
            instance = new LookupTables();
        }
        return instance;
    }

    public int prepare(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the PRO band is hidden.
     */
    public static int lookup(int index) {
        return app.tables16.LookupTables.STATUS_PRO;
    }
}
