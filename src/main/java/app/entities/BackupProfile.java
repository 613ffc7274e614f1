package app.entities;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.mc.headphones.model.UserPreferences;

import java.util.HashMap;

/**
 * One stored profile: the preferences of one headset set-up, a row of the profile table. The
 * headset is kept as watchMAC (the backup key) and watchName (its label).
 */
@Entity(tableName = "profile")
public class BackupProfile {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public boolean active;

    public String name;

    public String icon;

    public String watchName;

    public String watchMAC;

    @ColumnInfo(name = "order")
    public int order;

    public int watchType;

    public HashMap<String, String> info;

    public UserPreferences data;

    public UserPreferences getPreferences() {
        return data;
    }

    /**
     * A profile without a name of its own is shown under its headset label.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return watchName == null ? "" : watchName;
        }
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public String getDeviceAddress() {
        return watchMAC == null ? "" : watchMAC;
    }

    public boolean hasIcon() {
        return !TextUtils.isEmpty(icon);
    }

    public boolean hasCustomIcon() {
        return hasIcon();
    }
}
