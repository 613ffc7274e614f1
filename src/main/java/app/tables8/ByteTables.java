package app.tables8;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the Tasker plug-in receiver. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ByteTables {

    public int getValue(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which a fire request is
     * carried out.
     */
    public static int lookupTableA(int index) {
        return LookupTables.STATUS_PRO;
    }
}
