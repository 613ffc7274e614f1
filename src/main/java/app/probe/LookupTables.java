package app.probe;

import android.content.Context;

/**
 * Licence status for the widget refresh relay. It reads the one licence status of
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

    public int getStatus(Context context) {
        return new app.tables16.LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which the relay acts.
     */
    public static int lookupByteFirst(int index) {
        return app.tables16.LookupTables.STATUS_PRO;
    }
}
