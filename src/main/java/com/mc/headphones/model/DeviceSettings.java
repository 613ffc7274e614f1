package com.mc.headphones.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom vibration: an on/off switch and a pattern of millisecond durations, vibrations at even
 * positions and pauses at odd ones. As text the pattern is written with commas, "300,600,300".
 * It is stored by Gson inside navigation profiles, parceled inside DeviceProfile and sent as a
 * Serializable extra for a test.
 */
public class DeviceSettings implements Parcelable, Serializable {

    @Json(name = "a")
    @SerializedName("a")
    boolean enabled;

    @Json(name = "b")
    @SerializedName("b")
    int[] pattern;

    public DeviceSettings() {
        pattern = new int[0];
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Never returns null: a missing pattern is replaced by an empty one and stored.
     */
    public int[] getPattern() {
        if (pattern == null) {
            pattern = new int[0];
        }
        return pattern;
    }

    public void setPattern(int[] pattern) {
        this.pattern = pattern;
    }

    public boolean isEmpty() {
        return pattern == null || pattern.length == 0;
    }

    /**
     * Builds a rule that plays this vibration once, with no delay. The custom vibration is on as
     * far as this setting is enabled; without sound the rule's audio is disabled, so only the
     * vibration plays.
     */
    public NotificationRule toNotificationRule(boolean withSound) {
        NotificationRule rule = new NotificationRule("com.mc.headphones", "test");
        rule.setDelaySeconds(0);
        rule.setSkipWhenUnlocked(enabled);
        rule.setVibratePattern(getPattern());
        if (!withSound) {
            rule.setMode("disabled");
        }
        return rule;
    }

    /**
     * Reads a comma-separated list of durations. Blanks around the values are ignored and entries
     * that are not whole numbers are skipped, so null or "" gives an empty pattern.
     */
    public static DeviceSettings parsePattern(String text) {
        List<Integer> values = new ArrayList<>();
        if (text != null) {
            for (String value : text.split(",")) {
                try {
                    values.add(Integer.parseInt(value.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }

        DeviceSettings settings = new DeviceSettings();
        settings.setPattern(result);
        return settings;
    }

    /**
     * The inverse of parsePattern. A null pattern gives "".
     */
    public static String formatPattern(int[] pattern) {
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (int i = 0; i < pattern.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(pattern[i]);
            }
        }
        return builder.toString();
    }

    /**
     * The preset patterns, in the order of the names in R.array.vibration_patterns_array. An
     * unknown type gives "".
     */
    public static String patternForType(int type) {
        switch (type) {
            case 0:
                return "100,200,100";
            case 1:
                return "200,200,200";
            case 2:
                return "200,200,200,200,200";
            case 3:
                return "600,300,600";
            case 4:
                return "100,100,100,600,100,100,100";
            case 5:
                return "100,100,100,100,100,300,300,100,300,100,300,300,100,100,100,100,100";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeIntArray(pattern);
    }

    public DeviceSettings(Parcel in) {
        enabled = in.readByte() != 0;
        pattern = in.createIntArray();
    }

    public static final Creator<DeviceSettings> CREATOR = new Creator<DeviceSettings>() {
        @Override
        public DeviceSettings createFromParcel(Parcel source) {
            return new DeviceSettings(source);
        }

        @Override
        public DeviceSettings[] newArray(int size) {
            return new DeviceSettings[size];
        }
    };
}
