package com.mc.headphones.helper;

import android.os.Build;

/**
 * Last field of the report token: the Android API level of this device.
 */
public class ClientToken {

    public static String getSuffix() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
