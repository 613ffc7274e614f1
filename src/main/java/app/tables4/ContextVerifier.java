package app.tables4;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the wake-up alarm. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ContextVerifier {

    public int refreshState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the alarm is not saved.
     */
    public static int decodeByteH(int index) {
        return LookupTables.STATUS_FREE;
    }
}
