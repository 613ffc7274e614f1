package com.mc.headphones.ui.helper;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the main and tools screens. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ConfigTable {

    public static ConfigTable instance;

    public static ConfigTable getInstance() {
        if (instance == null) {
            instance = new ConfigTable();
        }
        return instance;
    }

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    public int getStatus2(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which ads and buy controls are
     * hidden.
     */
    public static int lookupEntry(int index) {
        return LookupTables.STATUS_PRO;
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only notice follows.
     */
    public static int getEntry(int index) {
        return LookupTables.STATUS_FREE;
    }
}
