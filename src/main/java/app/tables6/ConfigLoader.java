package app.tables6;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the service alerts and external commands. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ConfigLoader {

    public static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public int getCode(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the phone battery alert is
     * posted.
     */
    public static int readTableOne(int index) {
        return LookupTables.STATUS_PRO;
    }

    /**
     * The entry its callers compare with: the free status, for which external commands are dropped.
     */
    public static int entryFromTable128(int index) {
        return LookupTables.STATUS_FREE;
    }
}
