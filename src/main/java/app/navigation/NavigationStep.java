/*
 * A Parcelable navigation step. It carries text lines, direction, distance, duration and arrival
 * strings, a timestamp, three notes, a DeviceType, a speed unit, an icon bitmap and an identifier.
 * Enums travel as ordinals, with -1 standing for null. Static helpers turn a comma-separated list
 * of field ids into bullet-separated labels and give the default id order.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.mc.headphones.R;

import java.util.ArrayList;

public class NavigationStep implements Parcelable {


    public final String primaryText;
    public final String secondaryText;
    public final String tertiaryText;
    public String direction;
    public String distance;
    public String duration;
    public String eta;
    public String arrivalTime;
    public long timestamp;
    public String noteOne;
    public String noteTwo;
    public String noteThree;
    public DeviceType fieldType;
    public SpeedUnit speedUnit;
    public Bitmap icon;
    public final String identifier;

    public NavigationStep(Parcel in) {
        primaryText = in.readString();
        secondaryText = in.readString();
        tertiaryText = in.readString();
        direction = in.readString();
        distance = in.readString();
        duration = in.readString();
        eta = in.readString();
        arrivalTime = in.readString();
        timestamp = in.readLong();
        noteOne = in.readString();
        noteTwo = in.readString();
        noteThree = in.readString();

        int posType = in.readInt();
        // -1 restores null. Any other value is used as an index into values(), so both sides need
        // the same enum order.
        fieldType = posType == -1 ? null : DeviceType.values()[posType];

        int posSpeedUnit = in.readInt();
        speedUnit = posSpeedUnit == -1 ? null : SpeedUnit.values()[posSpeedUnit];

        icon = in.readParcelable(Bitmap.class.getClassLoader());
        identifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(primaryText);
        out.writeString(secondaryText);
        out.writeString(tertiaryText);
        out.writeString(direction);
        out.writeString(distance);
        out.writeString(duration);
        out.writeString(eta);
        out.writeString(arrivalTime);
        out.writeLong(timestamp);
        out.writeString(noteOne);
        out.writeString(noteTwo);
        out.writeString(noteThree);
        // These fields must stay in the same order the Parcel constructor reads them.
        out.writeInt(fieldType == null ? -1 : fieldType.ordinal());
        out.writeInt(speedUnit == null ? -1 : speedUnit.ordinal());
        out.writeParcelable(icon, 0);
        out.writeString(identifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigationStep> CREATOR = new Creator<NavigationStep>() {
        @Override
        public NavigationStep createFromParcel(Parcel in) {
            return new NavigationStep(in);
        }

        @Override
        public NavigationStep[] newArray(int size) {
            return new NavigationStep[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * For "3,4" the builder holds "label3•label4•". One trailing bullet is dropped, then each
     * bullet becomes " • ". When no id yields a label, only bullets remain, and the parenthesized
     * "none" string is returned instead.
     */
    public static String formatFieldList(Context context, String s) {
        StringBuilder mapping = new StringBuilder();
        String[] split = s.split(",");
        for (String i : split) {
            mapping.append(fieldLabel(context, CommonUtils.parseIntSafe(i)));
            mapping.append("•");
        }
        String result = mapping.toString();
        // Only one trailing bullet is removed before trimming.
        if (result.endsWith("•")) {
            result = result.substring(0, result.length() - 1).trim();
        }
        if (TextUtils.isEmpty(result.replace("•", "").trim())) {
            String placeHolder = context.getString(R.string.setting_import_backup_auto_none);
            return "(" + placeHolder + ")";
        } else {
            return result.replaceAll("•", " • ");
        }
    }

    /**
     * Only ids 3, 4, 5, 6, 8, 9 and 10 have labels. Any other id, such as 7, gives "".
     */
    public static String fieldLabel(Context context, int pos) {
        switch (pos) {
            case 10:
                return context.getString(R.string.maps_field_direction_name);
            case 3:
                return context.getString(R.string.maps_field_direction_text);
            case 4:
                return context.getString(R.string.maps_field_direction_symbol);
            case 9:
                return context.getString(R.string.maps_field_description);
            case 5:
                return context.getString(R.string.maps_field_eta_time);
            case 6:
                return context.getString(R.string.maps_field_eta_distance);
            case 8:
                return context.getString(R.string.maps_field_eta_arrival_time);
        }
        return "";
    }

    /**
     * Every id here has a label in fieldLabel. A new list is built on each call, so callers may
     * change it.
     */
    public static ArrayList<Integer> defaultFieldIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(3);
        ids.add(4);
        ids.add(10);
        ids.add(9);
        ids.add(5);
        ids.add(6);
        ids.add(8);
        return ids;
    }
}
