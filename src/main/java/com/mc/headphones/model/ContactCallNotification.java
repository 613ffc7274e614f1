/*
 * Call rule tied to one contact, whose packageName is parsed as a Uri to look up the contact's
 * photo. getIcon shows that photo through CommonUtils.loadContactPhoto and falls back to the
 * bundled call_contact drawable when none is available. contactName is stored by Gson and appended
 * to the parcel after the CallNotification fields.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.R;

import app.util.CommonUtils;

public class ContactCallNotification extends CallNotification {

    public static final Creator<ContactCallNotification> CREATOR = new Creator<ContactCallNotification>() {
        @Override
        public ContactCallNotification createFromParcel(Parcel source) {
            return new ContactCallNotification(source);
        }

        @Override
        public ContactCallNotification[] newArray(int size) {
            return new ContactCallNotification[size];
        }
    };

    @SerializedName("cca101")
    private String contactName;

    public ContactCallNotification(String packageName, String contactName, String customLabel) {
        super(packageName, customLabel);
        this.contactName = contactName;
    }

    @Override
    public Drawable getIcon(Context context) {
        Bitmap bitmap = loadPhoto(context);
        if (bitmap == null) {
            return ContextCompat.getDrawable(context, R.drawable.call_contact);
        } else {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Returns null when parsing or loading throws, and passes through whatever loadContactPhoto
     * gives otherwise; getIcon turns a null into the call_contact drawable.
     */
    public Bitmap loadPhoto(Context context) {
        try {
            return CommonUtils.loadContactPhoto(context, Uri.parse(getPackageName()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getContactName() {
        return contactName;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.contactName);
    }


    /**
     * Reads contactName last, matching writeToParcel after the shared CallNotification fields.
     */
    public ContactCallNotification(Parcel in) {
        super(in);
        this.contactName = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
