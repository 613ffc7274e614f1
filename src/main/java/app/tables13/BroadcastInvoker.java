package app.tables13;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status after a purchase check. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastInvoker {

    public int check(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the purchase is confirmed.
     */
    public static int tableValue(int index) {
        return LookupTables.STATUS_PRO;
    }
}
