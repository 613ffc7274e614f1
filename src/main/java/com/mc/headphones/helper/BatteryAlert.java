package com.mc.headphones.helper;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status after a purchase re-check. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BatteryAlert {

    public int checkStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the re-check reports success.
     */
    public static int lookupFirst2(int index) {
        return LookupTables.STATUS_PRO;
    }
}
