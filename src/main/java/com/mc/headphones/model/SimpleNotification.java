/*
 * Plain NotificationRule with no fields of its own, for rules identified by package name alone or
 * with a custom label; its Parcel constructor and CREATOR read only the base fields.
 */
package com.mc.headphones.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleNotification extends NotificationRule {

    public SimpleNotification(String packageName) {
        super(packageName);
    }

    public SimpleNotification(String packageName, String customLabel) {
        super(packageName, customLabel);
    }

    public static final Parcelable.Creator<SimpleNotification> CREATOR
            = new Parcelable.Creator<SimpleNotification>() {
        public SimpleNotification createFromParcel(Parcel in) {
            return new SimpleNotification(in);
        }

        public SimpleNotification[] newArray(int size) {
            return new SimpleNotification[size];
        }
    };


    public SimpleNotification(Parcel in) {
        super(in);
    }
}
