/*
 * Rule for missed calls under the identifier com.mc.miband.missedCall, created with autoClear on.
 * fromContactCall turns a contact rule into a missed-call rule by copying its word filters,
 * schedule, repeat and blocking settings, and marks the result acknowledged. Only acknowledged is
 * added to the parcel, after the CallNotification fields.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.R;

public class MissedCallNotification extends CallNotification {

    public static final Creator<MissedCallNotification> CREATOR = new Creator<MissedCallNotification>() {
        @Override
        public MissedCallNotification createFromParcel(Parcel source) {
            return new MissedCallNotification(source);
        }

        @Override
        public MissedCallNotification[] newArray(int size) {
            return new MissedCallNotification[size];
        }
    };

    @SerializedName("cma101")
    boolean acknowledged;

    public MissedCallNotification(Context context) {
        super("com.mc.miband.missedCall", context.getString(R.string.app_missed_call));
        // autoClear starts true here, and fromContactCall leaves it that way.
        autoClear = true;
    }

    /**
     * Unlike the incoming variant, every setting comes from n, including its delay and its
     * packageName, so the result carries the contact's package value instead of the missed-call
     * identifier set by the constructor. Fields not copied, such as priority2 and silent, keep
     * their defaults.
     */
    public static MissedCallNotification fromContactCall(Context context, ContactCallNotification n) {
        MissedCallNotification notification = new MissedCallNotification(context);
        notification.setAcknowledged(true);
        notification.setCustomLabel(n.getCustomLabel());
        notification.setEndTime(n.getEndTime());
        notification.setStartTime(n.getStartTime());
        notification.setDelaySeconds(n.getDelaySeconds());
        notification.setDisabled(n.isDisabled());
        notification.setIgnoreWhenPlaying(n.isIgnoreWhenPlaying());
        notification.setBlockWordsEnabled(n.isBlockWordsEnabled());
        notification.setAllowWordsEnabled(n.isAllowWordsEnabled());

        notification.setBlockedWords(n.getBlockedWords());
        notification.setAllowedWords(n.getAllowedWords());

        notification.setNotifyOnCall(n.isNotifyOnCall());
        notification.setFilterType(n.getFilterType());
        notification.setSkipAndroidAuto(n.isSkipAndroidAuto());
        notification.setPackageName(n.getPackageName());
        notification.setAllDayFilter(n.isAllDayFilter());

        notification.setMinInterval(n.getMinInterval());
        notification.setRepeatTimes(n.getRepeatTimes());

        notification.setDndThreshold(n.getDndThreshold());
        notification.setDndEnabled(n.isDndEnabled());
        notification.setBlockWhenCharging(n.isBlockWhenCharging());
        notification.setSkipAndroidAuto(n.isSkipAndroidAuto());

        return notification;
    }


    @Override
    public Drawable getIcon(Context context) {
        // Always the call_missed drawable, whatever the copied package value is.
        return ContextCompat.getDrawable(context, R.drawable.call_missed);
    }


    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // acknowledged is written last and read last by the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.acknowledged ? (byte) 1 : (byte) 0);
    }

    public MissedCallNotification(Parcel in) {
        super(in);
        this.acknowledged = in.readByte() != 0;
    }

}
