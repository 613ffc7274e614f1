package app.codec3;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the per-app rule filters. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class BundleDispatcher {

    public int resolveStage(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which only the global filters apply.
     */
    public static int readTable1(int index) {
        return LookupTables.STATUS_FREE;
    }
}
