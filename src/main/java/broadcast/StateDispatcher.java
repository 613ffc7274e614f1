package broadcast;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the mode button of the service notification. It reads the one licence status
 * of app.tables16.LookupTables.
 */
public class StateDispatcher {

    public int refreshState(Context context, boolean force) {
        return new LookupTables().checkState(context, force);
    }

    /**
     * The entry its callers compare with: the pro status, the only one for which the mode switches.
     */
    public static int lookupFifth(int index) {
        return LookupTables.STATUS_PRO;
    }
}
