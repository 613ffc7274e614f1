package prefs;

import com.mc.headphones.model.UserPreferences;

/**
 * What an imported backup must not replace: the headset this phone is paired with. Taken before
 * the import, put back with applyTo afterwards.
 */
public class PreferencesSnapshot {
    public final String deviceAddress;
    public final String deviceName;
    public final String userId;

    public PreferencesSnapshot(UserPreferences userPreferences) {
        deviceAddress = userPreferences.getDeviceAddress();
        deviceName = userPreferences.getDeviceName();
        userId = userPreferences.getUserId();
    }

    public void applyTo(UserPreferences userPreferences) {
        userPreferences.setDevice(deviceAddress, deviceName, true);
        userPreferences.setUserId(userId);
    }
}
