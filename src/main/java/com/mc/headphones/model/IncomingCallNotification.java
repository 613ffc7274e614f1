/*
 * Rule for incoming calls with ringing, reminder and caller settings, under the fixed package
 * identifier com.mc.miband.incomingCall. fromContactCall builds a per-contact variant that takes
 * repeat, duration and text settings from the general incoming-call rule and schedule and blocking
 * settings from a contact rule. Gson stores every field under its cai key, but the parcel holds
 * only the first eleven fields declared here, so fields from remindValue on return to their
 * defaults after a parcel round trip.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.R;

public class IncomingCallNotification extends CallNotification {

    public static final Creator<IncomingCallNotification> CREATOR = new Creator<IncomingCallNotification>() {
        @Override
        public IncomingCallNotification createFromParcel(Parcel source) {
            return new IncomingCallNotification(source);
        }

        @Override
        public IncomingCallNotification[] newArray(int size) {
            return new IncomingCallNotification[size];
        }
    };

    @SerializedName("cai111")
    boolean repeat;
    @SerializedName("cai110")
    int duration;


    @SerializedName("cai102")
    boolean vibrate;

    /**
     * enabled2 is separate from the inherited disabled flag; getEnabled reads it and the label
     * constructors set it to true.
     */
    @SerializedName("cai101")
    boolean enabled2;
    @SerializedName("cai103")
    boolean blink;


    @SerializedName("cai106")
    String soundUri;
    @SerializedName("cai105")
    String title2;
    @SerializedName("cai104")
    boolean sticky;
    @SerializedName("cai107")
    boolean ongoing;
    @SerializedName("cai108")
    boolean lights;
    @SerializedName("cai109")
    boolean autoCancel2;

    @SerializedName("cai112")
    int remindValue;

    @SerializedName("cai113")
    int dismissType;

    @SerializedName("cai114")
    int reminderCount;

    @SerializedName("cai115")
    boolean remindAlwaysOn;

    @SerializedName("cai116")
    boolean dotsPattern;

    @SerializedName("cai117")
    boolean configured;

    @SerializedName("cai118")
    String callNotificationId;

    @SerializedName("cai119")
    boolean testCall;

    @SerializedName("cai120")
    String callerNumber;

    @SerializedName("cai121")
    String callerName;


    /**
     * Uses the localized app_incoming_call string as the label.
     */
    public IncomingCallNotification(Context context) {
        this(context.getString(R.string.app_incoming_call));
    }

    /**
     * Starts with no delay and enabled2 true; the Context and no-argument constructors both end
     * here.
     */
    public IncomingCallNotification(String titleStr) {
        super("com.mc.miband.incomingCall", titleStr);
        setDelaySeconds(0);
        setEnabled2(true);
    }

    /**
     * Same as the Context constructor but with the fixed label Incoming call.
     */
    public IncomingCallNotification() {
        this("Incoming call");
    }


    /**
     * Starts from a fresh Context-built rule, so fields copied from neither source, such as blink,
     * soundUri, title2, priority2 and silent, keep their defaults, and the package stays the
     * incoming-call identifier rather than the contact's value. Vibration is forced on and the
     * delay to 0, whatever either source holds.
     */
    public static IncomingCallNotification fromContactCall(Context context, IncomingCallNotification incomingCall, ContactCallNotification n) {
        IncomingCallNotification incomingCall2 = new IncomingCallNotification(context);
        incomingCall2.setVibrate(true);
        incomingCall2.repeat = incomingCall.repeat;
        incomingCall2.duration = incomingCall.duration;
        incomingCall2.setCustomLabel(n.getCustomLabel());
        incomingCall2.setDelaySeconds(0);
        incomingCall2.setDisabled(n.isDisabled());
        incomingCall2.setAllDayFilter(n.isAllDayFilter());
        incomingCall2.setStartTime(n.getStartTime());
        incomingCall2.setEndTime(n.getEndTime());
        incomingCall2.setSkipWhenUnlocked(n.isSkipWhenUnlocked());

        // Texts, persistence, package label, auto-cancel and enabled2 come from the general rule
        // incomingCall, not from the contact rule n.
        incomingCall2.setTicker(incomingCall.getTickerText());
        incomingCall2.setBodyText(incomingCall.getBodyText());
        incomingCall2.setSenderName(incomingCall.getSenderName());
        incomingCall2.setPersistent(incomingCall.isPersistent());
        incomingCall2.setPackageLabel(incomingCall.getPackageLabel());
        incomingCall2.setAutoCancel(incomingCall.isAutoCancel());
        incomingCall2.setEnabled2(incomingCall.getEnabled());

        // DND, charging and Android Auto settings follow the contact rule, so the contact's DND
        // threshold is what shouldNotify checks on the result.
        incomingCall2.setDndThreshold(n.getDndThreshold());
        incomingCall2.setDndEnabled(n.isDndEnabled());
        incomingCall2.setBlockWhenCharging(n.isBlockWhenCharging());
        incomingCall2.setSkipAndroidAuto(n.isSkipAndroidAuto());

        return incomingCall2;

    }

    public void setEnabled2(boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public boolean getEnabled() {
        return enabled2;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setSoundUri(String uri) {
        this.soundUri = uri;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setRemindValue(int remindValue) {
        this.remindValue = remindValue;
    }

    public void setDismissType(int dismissType) {
        this.dismissType = dismissType;
    }

    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
    }

    public void setRemindAlwaysOn(boolean remindAlwaysOn) {
        this.remindAlwaysOn = remindAlwaysOn;
    }

    public void setDotsPattern(boolean dotsPattern) {
        this.dotsPattern = dotsPattern;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    /**
     * Sets callNotificationId, which Gson keeps but the parcel does not.
     */
    public void setNotificationId(String callNotificationId) {
        this.callNotificationId = callNotificationId;
    }

    public void setTestCall(boolean testCall) {
        this.testCall = testCall;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    /**
     * Always the call_incoming drawable, unlike the contact variant's photo.
     */
    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.call_incoming);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.repeat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.duration);
        dest.writeByte(this.vibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blink ? (byte) 1 : (byte) 0);
        dest.writeString(this.soundUri);
        dest.writeString(this.title2);
        dest.writeByte(this.sticky ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ongoing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lights ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoCancel2 ? (byte) 1 : (byte) 0);
    }

    public IncomingCallNotification(Parcel in) {
        super(in);
        this.repeat = in.readByte() != 0;
        this.duration = in.readInt();
        this.vibrate = in.readByte() != 0;
        this.enabled2 = in.readByte() != 0;
        this.blink = in.readByte() != 0;
        this.soundUri = in.readString();
        this.title2 = in.readString();
        this.sticky = in.readByte() != 0;
        this.ongoing = in.readByte() != 0;
        this.lights = in.readByte() != 0;
        this.autoCancel2 = in.readByte() != 0;
    }


}
