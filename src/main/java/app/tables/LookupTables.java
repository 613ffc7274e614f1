package app.tables;

import android.content.Context;

/**
 * Licence status for the task queue of the alert engine, as text. It reads the one licence
 * status of app.tables16.LookupTables. Callers compare the texts by identity, so every result is
 * one of the two constants below.
 */
public class LookupTables {

    public static final String STATUS_FREE_TEXT = "free";
    public static final String STATUS_PRO_TEXT = "pro";

    public static LookupTables instance;

    public static LookupTables getInstance() {
        if (instance == null) {
            instance = new LookupTables();
        }
        return instance;
    }

    public String refreshStatus(Context context, boolean force) {
        return toText(new app.tables16.LookupTables().checkState(context, force));
    }

    /**
     * The licence covers every app alike, so the package does not change the status.
     */
    public String fetchStatusWith(Context context, String packageName) {
        return toText(new app.tables16.LookupTables().checkState(context, false));
    }

    /**
     * The entry its callers compare with: the free status, for which Tasker tasks are not
     * queued directly and the duplicate filter is not applied.
     */
    public static String decodeTable5(int index) {
        return STATUS_FREE_TEXT;
    }

    public static String toText(int status) {
        return status == app.tables16.LookupTables.STATUS_PRO ? STATUS_PRO_TEXT : STATUS_FREE_TEXT;
    }
}
