package app.auth;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the repeat-offset rows of the custom vibration screen. It reads the one
 * licence status of app.tables16.LookupTables.
 */
public class TokenValidator {

    public int initialize(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only rows are hidden.
     */
    public static int lookupN(int index) {
        return LookupTables.STATUS_FREE;
    }
}
