/*
 * User-defined notification rule with free text content, created disabled, with no delays, one
 * repeat and the app's own package name. getNotificationRule produces an independent copy by
 * writing the rule to a Parcel and reading it back.
 */
package com.mc.headphones.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomNotification extends NotificationRule {

    @SerializedName("Y0")
    String content;

    public CustomNotification() {
        super("com.mc.headphones", "CustomNotification");
        delaySeconds = 0;
        screenDelay = 0;
        skipWhenUnlocked = false;
        repeatTimes = 1;
        disabled = true;
    }

    /**
     * Applies the defaults first, then replaces the CustomNotification label set there.
     */
    public CustomNotification(String customLabel) {
        this();
        this.customLabel = customLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    public CustomNotification(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomNotification> CREATOR = new Parcelable.Creator<CustomNotification>() {
        public CustomNotification createFromParcel(Parcel source) {
            return new CustomNotification(source);
        }

        public CustomNotification[] newArray(int size) {
            return new CustomNotification[size];
        }
    };
    /**
     * Copies every field writeToParcel covers: write, rewind to position 0 so the Parcel
     * constructor reads from the start, then recycle the pooled Parcel.
     */
    public CustomNotification getNotificationRule() {
        Parcel p = Parcel.obtain();
        writeToParcel(p,0);
        p.setDataPosition(0);
        CustomNotification reuslt = new CustomNotification(p);
        p.recycle();
        return reuslt;
    }

    public String getContent() {
        // A null content, for example from Gson data without Y0, is replaced by an empty string
        // and kept, so this getter never returns null.
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
