package app.reflect;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the removal handling of the notification listener. It reads the one licence
 * status of app.tables16.LookupTables.
 */
public class ChecksumVerifier {

    public static ChecksumVerifier instance;

    public static ChecksumVerifier getInstance() {
        if (instance == null) {
            instance = new ChecksumVerifier();
        }
        return instance;
    }

    public int checkState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The licence covers every app alike, so the package does not change the status.
     */
    public int checkStateKeyed(Context context, String packageName) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which removals are not handled.
     */
    public static int getByteF(int index) {
        return LookupTables.STATUS_FREE;
    }
}
