package app.check2;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for building the headset alert. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BroadcastHelper {

    public int check(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which custom vibration, repeats and
     * speech are left out.
     */
    public static int lookupF(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the pro status, which gets the full text formatting.
     */
    public static int tableValueG(int index) {
        return LookupTables.STATUS_PRO;
    }
}
