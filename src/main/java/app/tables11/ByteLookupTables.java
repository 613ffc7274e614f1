package app.tables11;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the mode widget. It reads the one licence status of app.tables16.LookupTables.
 */
public class ByteLookupTables {

    public static ByteLookupTables instance;

    public static ByteLookupTables getInstance() {
        if (instance == null) {
            instance = new ByteLookupTables();
        }
        return instance;
    }

    public int resolveValue(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which a tap is refused.
     */
    public static int lookupByte(int index) {
        return LookupTables.STATUS_FREE;
    }
}
