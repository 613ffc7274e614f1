package app.tables3;

import android.content.Context;

/**
 * Licence status for the licence screen. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public int resolveWithDefault(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, shown as activated.
     */
    public static int keyByte(int index) {
        return app.tables16.LookupTables.STATUS_PRO;
    }
}
