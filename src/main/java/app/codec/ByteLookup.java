package app.codec;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the phone-battery-high switch. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ByteLookup {

    public int refreshOnce(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only notice follows.
     */
    public static int lookup128(int index) {
        return LookupTables.STATUS_FREE;
    }
}
