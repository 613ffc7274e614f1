/*
 * A user-editable profile tied to a DeviceType by its id. It holds an enabled flag, a display
 * name, a description, a level and optional DeviceSettings. It can be written as JSON through Gson
 * or Moshi using one-letter keys, and it is Parcelable. needsRename decides whether the profile
 * has moved away from its device type's defaults.
 */
package app.navigation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.model.UserPreferences;

import java.io.Serializable;
import java.util.Locale;

public class DeviceProfile implements Serializable, Parcelable {

    /**
     * Each one-letter key is the stored JSON name. Changing a key means previously saved JSON no
     * longer fills that field.
     */
    @SerializedName("d")
    @com.squareup.moshi.Json(name = "d")
    private boolean enabled;
    @SerializedName("a")
    @com.squareup.moshi.Json(name = "a")
    private final int typeId;
    @SerializedName("f")
    @com.squareup.moshi.Json(name = "f")
    private com.mc.headphones.model.DeviceSettings settings;
    @SerializedName("b")
    @com.squareup.moshi.Json(name = "b")
    private String displayName;
    @SerializedName("c")
    @com.squareup.moshi.Json(name = "c")
    private String description;
    @SerializedName("e")
    @com.squareup.moshi.Json(name = "e")
    private int level;

    /**
     * Only the id, name and description are set here. enabled stays false, level stays 0 and
     * settings stays null.
     */
    public DeviceProfile(Context context, DeviceType deviceType) {
        UserPreferences.getInstance(context);
        this.typeId = deviceType.getId();
        this.displayName = context.getString(deviceType.getNameRes());
        this.description = deviceType.getDescription();
    }

    /**
     * This gives the matching DeviceType's default, not the stored level. It returns 0 when no
     * type has this id.
     */
    public int getDefaultLevel() {
        for (DeviceType dt : DeviceType.values()) {
            if (dt.getId() == typeId) {
                return dt.getDefaultLevel();
            }
        }
        return 0;
    }

    /**
     * Settings are created only when load is true. With false the result can be null.
     */
    public com.mc.headphones.model.DeviceSettings getSettings(boolean load) {
        if (load && settings == null) {
            settings = new com.mc.headphones.model.DeviceSettings();
        }
        return settings;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return typeId;
    }

    public String getDescription() {
        // Null is replaced by "" and stored, so later reads and parcel writes see "".
        if (description == null) description = "";
        return description;
    }

    public String getName() {
        if (displayName == null) displayName = "";
        return displayName;
    }

    public boolean isConfigured() {
        // Passing false keeps this check from creating settings as a side effect.
        return getSettings(false) != null && getSettings(false).isEnabled();
    }

    /**
     * Returns true if the profile is enabled or configured. Otherwise, for the matching type, it
     * returns false when a non-English locale shows the alternate name or when the name is empty.
     * It returns true unless both name and description still equal the type's defaults. For
     * example, an English locale with the custom name "Gym" returns true. A profile with no
     * matching type returns false.
     */
    public boolean needsRename(Context context) {
        if (isEnabled()) {
            return true;
        }
        if (isConfigured()) {
            return true;
        }

        UserPreferences.getInstance(context);

        for (DeviceType dt : DeviceType.values()) {
            if (dt.getId() == typeId) {
                // Only the default locale's language code is compared with "en".
                boolean localeIsEnglish = Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage());
                boolean nameMatchesDeviceType = !localeIsEnglish && getName().equals(context.getString(dt.getAltNameRes()));
                if (nameMatchesDeviceType) {
                    return false;
                }
                boolean nameIsStillDefaultString = TextUtils.isEmpty(getName());
                if (nameIsStillDefaultString) {
                    return false;
                }
                boolean nameIsStillEnglishStringId = context.getString(dt.getNameRes()).equals(getName()) && dt.getDescription().equals(getDescription());
                return !nameIsStillEnglishStringId;
            }
        }

        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        displayName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order read by the Parcel constructor, field for field.
        dest.writeInt(typeId);
        dest.writeString(displayName);
        dest.writeString(description);
        // The boolean is carried as a byte: 1 for true and 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(level);
        dest.writeParcelable(settings, 0);
    }

    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel in) {
            return new DeviceProfile(in);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };

    public DeviceProfile(Parcel in) {
        typeId = in.readInt();
        displayName = in.readString();
        description = in.readString();
        enabled = in.readByte() != 0;
        level = in.readInt();
        // The DeviceSettings class loader is needed to rebuild the nested parcelable.
        settings = in.readParcelable(com.mc.headphones.model.DeviceSettings.class.getClassLoader());
    }
}
