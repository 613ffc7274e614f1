package app.tables13;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the word replacements. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class ByteTableLookup {

    public static ByteTableLookup instance;

    public static ByteTableLookup getInstance() {
        if (instance == null) {
            instance = new ByteTableLookup();
        }
        return instance;
    }

    public int refreshState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which no replacement is applied.
     */
    public static int readTableValue5(int index) {
        return LookupTables.STATUS_FREE;
    }
}
