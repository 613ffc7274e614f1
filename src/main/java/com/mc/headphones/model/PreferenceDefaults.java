/*
 * Fills a UserPreferences object with defaults. initDefaults creates any missing notification
 * rules, time-of-day calendars and maps, and normalises the stored rule lists. initLayoutDirection
 * records the activity's right-to-left setting the first time it runs. initDefaults writes
 * directly into UserPreferences fields and can run repeatedly, because most steps only fill nulls.
 * The exceptions are the incoming call delay, which is forced to 0, and extras, which is replaced
 * by a fresh empty map on every call.
 */
package com.mc.headphones.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.tables2.LicenseStrings;

import com.mc.headphones.R;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsLogger;

public abstract class PreferenceDefaults {

	public static void initDefaults(UserPreferences prefs, Context context) {
		if (prefs.incomingCall == null) {
			prefs.incomingCall = new IncomingCallNotification(context);
		}
		if (prefs.missedCall == null) {
			prefs.missedCall = new MissedCallNotification(context);
		}
		if (prefs.smsNativeApp == null) {
			prefs.smsNativeApp = new NotificationRule(LicenseStrings.smsPackage, context.getString(R.string.app_sms_native));
		}
		if (prefs.lowBatteryAlert == null)
			prefs.lowBatteryAlert = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
		if (prefs.highBatteryAlert == null)
			prefs.highBatteryAlert = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
		if (prefs.minibandAlert == null)
			prefs.minibandAlert = new CustomNotification(context.getString(R.string.tool_miband_connected_title));


		// Runs after the null check above, so incomingCall exists here. The delay is reset to 0 on
		// every call, overriding any stored value.
		prefs.incomingCall.setDelaySeconds(0);
		if (prefs.morningTime == null) {
			// Each default calendar keeps today's date and the current seconds and milliseconds;
			// only the hour and minute are set, here 22:00.
			prefs.morningTime = new GregorianCalendar();
			prefs.morningTime.set(GregorianCalendar.HOUR_OF_DAY, 22);
			prefs.morningTime.set(GregorianCalendar.MINUTE, 00);
		}

		if (prefs.workStartTime == null) {
			prefs.workStartTime = new GregorianCalendar();
			prefs.workStartTime.set(GregorianCalendar.HOUR_OF_DAY, 8);
			prefs.workStartTime.set(GregorianCalendar.MINUTE, 00);
		}

		if (prefs.nightStartTime == null) {
			prefs.nightStartTime = new GregorianCalendar();
			prefs.nightStartTime.set(GregorianCalendar.HOUR_OF_DAY, 23);
			prefs.nightStartTime.set(GregorianCalendar.MINUTE, 00);
		}

		if (prefs.morningEndTime == null) {
			prefs.morningEndTime = new GregorianCalendar();
			prefs.morningEndTime.set(GregorianCalendar.HOUR_OF_DAY, 9);
			prefs.morningEndTime.set(GregorianCalendar.MINUTE, 00);
		}


		if (prefs.tags == null)
			prefs.tags = new HashMap<>();

		if (prefs.weatherMap == null)
			prefs.weatherMap = new HashMap<>();


		if (prefs.afternoonTime == null) {
			prefs.afternoonTime = new GregorianCalendar();
			prefs.afternoonTime.set(GregorianCalendar.HOUR_OF_DAY, 14);
			prefs.afternoonTime.set(GregorianCalendar.MINUTE, 00);
		}

		if (prefs.ruleLists == null) {
			prefs.ruleLists = new HashMap<>();
		}

        // Null lists for an app are skipped, and a null raw message inside a list becomes an empty
        // string.
        for (List<SimpleNotification> app : prefs.ruleLists.values()) {
            if (app != null) {
                for (SimpleNotification notification : app) {
                    if (notification.getRawMessage() == null)
                        notification.setRawMessage("");
                }
            }
        }


		if (prefs.settingsMap == null) {
			prefs.settingsMap = new HashMap<>();
		}

		// Unlike the fields above, extras is replaced unconditionally, discarding whatever it
		// held.
		prefs.extras = new HashMap<>();


	}

	public static void initLayoutDirection(UserPreferences prefs, Activity activity) {
		// The persisted boolean under this fixed key makes detection run once; later calls leave
		// the stored RTL setting untouched.
		if (!AnalyticsLogger.getInstance().getBoolean(activity, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4")) {

			// detect and persist right to left once
			boolean isRtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			prefs.setNotificationRtl(isRtl);

			AnalyticsLogger.getInstance().putBoolean(activity, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4", true);
		}
	}

}
