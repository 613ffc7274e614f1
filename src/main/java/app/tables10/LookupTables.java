package app.tables10;

import android.content.Context;

/**
 * Licence status for the bottom banner of the wrapper screens. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class LookupTables {

    public static LookupTables instance;

    public static LookupTables getInstance() {
        if (instance == null) {
            instance = new LookupTables();
        }
        return instance;
    }

    public int requestUpdate(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, for which banner and hint are hidden.
     */
    public static int keyByteB(int index) {
        return app.tables16.LookupTables.STATUS_PRO;
    }
}
