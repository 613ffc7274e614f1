package com.mc.headphones.helper;

/**
 * The app's own application id, sent to the web host to name the app.
 */
public final class AppInfo {

    public static String getAppId() {
        return "com.mc.headphones";
    }
}
