package device;

import android.content.Context;

import app.tables16.LookupTables;

/**
 * Licence status for the tools and custom vibration screens. It reads the one licence status of
 * app.tables16.LookupTables.
 */
public class DeviceCheck {

    public int checkDevice(Context context) {
        return new LookupTables().checkState(context, false);
    }

    public int getDeviceState(Context context) {
        return new LookupTables().checkState(context, false);
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int deviceCode(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the free status, for which the timer switch shows off.
     */
    public static int lookupState(int index) {
        return LookupTables.STATUS_FREE;
    }

    /**
     * The entry its callers compare with: the free status, for which the pro-only views are hidden.
     */
    public static int lookupFlag(int index) {
        return LookupTables.STATUS_FREE;
    }
}
