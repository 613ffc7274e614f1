/*
 * Sends named analytics events, each with at most two string parameters, through one
 * AnalyticsTracker shared by the whole process. Every public log method passes through log, which
 * drops the event when the name is null. The get methods and the constants only supply event
 * names, keys and screen names for callers to pass in.
 */
package com.mc.headphones.helper;

import android.content.Context;
import android.os.Bundle;

import app.tables2.AnalyticsTracker;
import app.util.CommonUtils;

/**
 * Usage events for the analytics backend (AnalyticsTracker). A null context logs nothing.
 */
public abstract class EventLogger {

    public static final String DETAIL_KEY = "banner_request";
    public static final String DETAIL_VALUE = "banner_loaded";
    /**
     * Same value as DETAIL_VALUE, so both are "banner_loaded".
     */
    public static final String BANNER_KEY = DETAIL_VALUE;
    public static final String TERTIARY_EVENT = "interstitial_shown";

    /**
     * Built from the application context, so the shared tracker never keeps an Activity alive.
     */
    private static AnalyticsTracker tracker;

    /**
     * Synchronized so concurrent first calls share one tracker. Once it exists, the context passed
     * to later calls is not used for it.
     */
    private static synchronized AnalyticsTracker getTracker(final Context context) {
        if (tracker == null) {
            tracker = new AnalyticsTracker(context.getApplicationContext());
        }
        return tracker;
    }

    /**
     * Null params means the event is logged without parameters.
     */
    private static void log(final Context context, final String name, final Bundle params) {
        if (context == null || name == null) {
            return;
        }
        getTracker(context).logEvent(name, params);
    }

    /**
     * A bundle with exactly one string entry, which is the shape of every single-parameter event
     * here.
     */
    private static Bundle param(final String key, final String value) {
        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void logEvent(final Context context, final String name) {
        log(context, name, null);
    }

    public static void logEventWithValue(final Context context, final String name, final String value) {
        log(context, name, param("value", value));
    }

    /**
     * Behaves exactly like logEvent; the two differ only in name.
     */
    public static void logItemEvent(final Context context, final String name) {
        log(context, name, null);
    }

    public static void logItemEventWithId(final Context context, final String name, final String id) {
        log(context, name, param("item_id", id));
    }

    /**
     * The view's resource entry name is the item id, for example "navigationApps".
     */
    public static void logItemSelect(final Context context, final int viewId) {
        // Checked here as well because getResources would fail on a null context before log's own
        // check is reached.
        if (context == null) {
            return;
        }
        String item;
        // An id without a resource entry throws, and the event then carries the decimal id instead
        // of a name.
        try {
            item = context.getResources().getResourceEntryName(viewId);
        } catch (Exception e) {
            item = String.valueOf(viewId);
        }
        log(context, "select_content", param("item_id", item));
    }

    public static void logItemView(final Context context, final String screenName) {
        log(context, "screen_view", param("screen_name", screenName));
    }

    public static void logAppOpen(final Context context) {
        log(context, "app_open", null);
    }

    public static void logUserInfo(final Context context) {
        if (context == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        // Version and language are read on every call, so each user_info event reflects the
        // current values.
        bundle.putString("app_version", CommonUtils.getAppVersionName(context));
        bundle.putString("language", CommonUtils.getDeviceLanguage());
        log(context, "user_info", bundle);
    }

    /**
     * These return fixed event names that callers pass to logEvent or logEventWithValue.
     */
    public static String getInterstitialErrorEvent() {
        return "interstitial_error";
    }

    public static String getAdClickedEvent() {
        return "ad_clicked";
    }

    public static String getBannerFailedEvent() {
        return "banner_failed";
    }

    public static String getPurchaseStartEvent() {
        return "purchase_start";
    }

    public static String getPurchaseErrorEvent() {
        return "purchase_error";
    }

    public static String getPurchaseCompletedEvent() {
        return "purchase_completed";
    }

    public static String getBillingErrorEvent() {
        return "billing_error";
    }

    public static String getDonationPrefix() {
        return "donation_";
    }

    public static String getDefaultParam() {
        return "emoji";
    }

    /**
     * These return fixed settings keys and screen names that callers use as event names or
     * parameter values.
     */
    public static String getCallSettingsKey() {
        return "CallSettings";
    }

    public static String getAppSettingsKey() {
        return "AppSettings";
    }

    public static String getCurrentKey() {
        return "IncomingCallSettings";
    }

    public static String getKeyN() {
        return "CustomVibrationBuilder";
    }

    public static String getKeyE() {
        return "WakeUp";
    }

    public static String getDefaultKey() {
        return "Welcome";
    }

    public static String getScreenName() {
        return "Games";
    }
}
