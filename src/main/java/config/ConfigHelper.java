package config;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the battery alert text and the quick-access broadcasts. It reads the one
 * licence status of app.tables16.LookupTables.
 */
public class ConfigHelper {

    public static ConfigHelper instance;

    public static ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
        }
        return instance;
    }

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    public int getMode(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which the alert text reads pro-only.
     */
    public static int statusCode(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which quick-access
     * broadcasts go out.
     */
    public static int modeOf(int index) {
        return LookupTables.STATUS_PRO;
    }
}
