package com.mc.headphones.helper.db;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status after an accepted licence reply. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class DbHelper {

    public int refreshStatus(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the free status, for which the unlock is not reported.
     */
    public static int table128Value(int index) {
        return LookupTables.STATUS_FREE;
    }
}
