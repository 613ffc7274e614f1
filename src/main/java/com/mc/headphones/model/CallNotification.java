/*
 * Base for call-related notification rules, adding two fields to NotificationRule and an
 * eligibility check. shouldNotify rejects a disabled rule, a time outside the window, an inactive
 * day, a blocked ringer mode and a DND filter at or above the threshold, in that order. canShowNow
 * reuses that check without message text, and subclasses add the icon and append their own parcel
 * fields after these two.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

public abstract class CallNotification extends NotificationRule {

    @SerializedName("ca101")
    int priority2;

    @SerializedName("ca102")
    boolean silent;

    public CallNotification() {

    }

    public CallNotification(Parcel in) {
        super(in);
        priority2 = in.readInt();
        silent = in.readByte() != 0;
    }

    public CallNotification(String packageName, String customLabel) {
        super(packageName, customLabel);
    }

    @Override
    public boolean shouldNotify(Context context, String packageName, String title, String bodyText, String tickerText) {
        if (isDisabled()) {
            return false;
        }
        if (!isInActiveTime()) {
            return false;
        }

        if (!isActiveToday()) {
            return false;
        }
        if (isBlockInRingMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL) {
            return false;
        }
        if (isBlockInVibrateMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE) {
            return false;
        }
        if (isBlockInSilentMode() && CommonUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT) {
            return false;
        }
        // Thresholds 0 and 1 switch this check off; with threshold 3, a filter value of 3 or more
        // blocks and 2 passes.
        if (isDndEnabled() && dndThreshold != 0 && dndThreshold != 1 && CommonUtils.getInterruptionFilter(context, 0) >= dndThreshold) {
            return false;
        }
        return true;
    }

    public boolean canShowNow(Context context, boolean checkIfPlaying) {
        // With checkIfPlaying true the rule also needs ignoreWhenPlaying set; if it is false the
        // result is false whatever shouldNotify says.
        return shouldNotify(context, null, null, null, null) && (!checkIfPlaying || ignoreWhenPlaying);
    }

    public abstract Drawable getIcon(Context context);


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(priority2);
        dest.writeByte(silent ? (byte) 1 : (byte) 0);
    }

}
