/*
 * Picks a delay from the device name: 9000 when it contains either listed word in any letter case,
 * 2200 otherwise; the feature check reports false.
 */
package app.headphones.engine;

import com.mc.headphones.model.UserPreferences;

public abstract class DeviceDelays {

    public static int getDelayForDevice(UserPreferences settings) {
        if (settings.getDeviceName().toLowerCase().contains("galaxy") || settings.getDeviceName().toLowerCase().contains("samsung") ) {
            return 9000;
        }
        return 2200;
    }

    public static boolean isFeatureEnabled(UserPreferences settings) {
        return false;
    }
}
