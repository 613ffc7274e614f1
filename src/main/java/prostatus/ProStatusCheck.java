package prostatus;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the purchase dialog. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ProStatusCheck {

    public int getStatus(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which the licence OK icon shows.
     */
    public static int expectedStatus(int index) {
        return LookupTables.STATUS_PRO;
    }
}
