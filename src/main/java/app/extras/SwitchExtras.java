/*
 * Builds and detects Bundles of switch extras keyed by fixed strings. buildSwitchBundle writes the
 * version code, mode and file name, and hasSwitchExtras recognises such a bundle by its mode key.
 */
package app.extras;

import android.content.Context;
import android.os.Bundle;

import app.util.CommonUtils;

@SuppressWarnings("unused")
public abstract class SwitchExtras {
    /**
     * A null bundle gives false. The mode key alone is enough; without it, both the vibration key
     * and the version-code key must be present.
     */
    public static boolean hasSwitchExtras(Bundle extras) {
        if (extras == null) {
            return false;
        } else if (extras.containsKey("com.mc.headphones.extra.SWITCH_MODE")) {
            return true;
        } else if (!extras.containsKey("com.mc.headphones.extra.PHONE_VIBRATION")) {
            return false;
        } else {
            return extras.containsKey("com.mc.headphones.extra.INT_VERSION_CODE");
        }
    }

    public static Bundle buildSwitchBundle(final Context context, final String filename, final int mode) {
        final Bundle extras = new Bundle();
        extras.putInt("com.mc.headphones.extra.INT_VERSION_CODE", CommonUtils.getAppVersionCode(context));
        extras.putString("password", filename);
        extras.putInt("com.mc.headphones.extra.SWITCH_MODE", mode);
        return extras;
    }

}
