/*
 * Handles the plug-in fire-setting broadcast from an automation host and turns its bundle into
 * either a mode change or a one-off notification. onReceive passes through gates in order: the
 * action string, a ByteTables value comparison, the isTaskerEnabled preference, intent and bundle
 * validation by LocaleIntentHelper, SwitchExtras.hasSwitchExtras, and an optional password match.
 * A SWITCH_MODE extra updates and saves the mode, then notifies the app and SwitchModeWidget;
 * otherwise a NotificationRule is built from the extras and broadcast within the app. The two
 * static warn methods show toasts for the password and disabled cases and are not called from
 * onReceive.
 */
package com.mc.headphones.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import app.tables2.LicenseStrings;

import com.mc.headphones.R;
import com.mc.headphones.model.DeviceSettings;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.widget.SwitchModeWidget;

import app.tables8.ByteTables;

import app.extras.SwitchExtras;

import app.extras.LocaleIntentHelper;

import app.util.CommonUtils;

public final class FireReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// Any other action delivered to this receiver is ignored.
		if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction()))
		{
			return;
		}
		UserPreferences mUserPreferences = UserPreferences.getInstance(context);

		if (new ByteTables().getValue(context) != ByteTables.lookupTableA(115)) {
			return;
		}

		if (!mUserPreferences.isTaskerEnabled()) {
			return;
		}

		// Intent validation runs before the bundle is read; getBundleExtra gives null when the
		// extra is absent, and that value goes to checkBundle as is.
		LocaleIntentHelper.checkIntent(intent);

		final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		LocaleIntentHelper.checkBundle(bundle);

        if(SwitchExtras.hasSwitchExtras(bundle)){
            // The password is enforced only when one is configured; with an empty stored password
            // any bundle passes, and a configured password with no 'password' key fails because
            // equals(null) is false.
            if (!TextUtils.isEmpty(mUserPreferences.getTaskerPassword())) {

                String passwordSent = bundle.getString("password");

                if (!mUserPreferences.getTaskerPassword().equals(passwordSent)) {
                    return;
                }
            }

            if(bundle.containsKey("com.mc.headphones.extra.SWITCH_MODE")){
                int switchMode = bundle.getInt("com.mc.headphones.extra.SWITCH_MODE");
                mUserPreferences.setMode(switchMode);
                // Save failures are swallowed, so the broadcasts below still go out even if the
                // new mode was not persisted.
                try {
                    mUserPreferences.savePreferences(context);
                }catch (Exception e){}

                CommonUtils.sendActionBroadcast(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");

                // Explicit intent to SwitchModeWidget carrying its refresh action so the widget
                // redraws with the new mode.
                Intent broadCastIntentwidgetEvent = CommonUtils.createIntentFor(context, SwitchModeWidget.class);
                broadCastIntentwidgetEvent.setAction(LicenseStrings.getWidgetRefreshAction());
                CommonUtils.sendAppBroadcast(context, broadCastIntentwidgetEvent);
            } else {
                boolean phoneVibrate = bundle.getBoolean("com.mc.headphones.extra.PHONE_VIBRATION");
                // parsePattern turns the pattern string into an object whose int[] becomes the
                // vibrate pattern; absent extras read as false, 0 or null.
                final int[] phoneVibratePattern = DeviceSettings.parsePattern(bundle.getString("com.mc.headphones.extra.PHONE_VIBRATION_PATTERN")).getPattern();
                int repeat = bundle.getInt("com.mc.headphones.extra.ICON_REPEAT");
                String text = bundle.getString("com.mc.headphones.extra.DISPLAY_TEXT");
                String title = bundle.getString("com.mc.headphones.extra.DISPLAY_TITLE");

                // The rule gets fixed id and hid 0 and repeat switched on, and the phone-vibration
                // flag is stored through setSkipWhenUnlocked.
                NotificationRule notificationRule = new NotificationRule("net.dinglisch.android.taskerm");
                notificationRule.setCustomLabel("Tasker");
                notificationRule.setId(0);
                notificationRule.setHid(0);
                notificationRule.setSkipWhenUnlocked(phoneVibrate);
                notificationRule.setVibratePattern(phoneVibratePattern);
                notificationRule.setphoneLightOn(true);
                notificationRule.setBodyText(text);
                notificationRule.setDoRepeat(true);
                notificationRule.setTitle(title);
                notificationRule.setRepeatTimes(repeat);

                Intent notifyMeIntent = CommonUtils.createAppIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
                // The cast selects the Parcelable overload of putExtra, so the rule travels as a
                // parcel.
                notifyMeIntent.putExtra("app", (Parcelable) notificationRule);
                CommonUtils.sendAppBroadcast(context, notifyMeIntent);
            }
        }
	}

    /**
     * Toasts only when the feature is enabled, a password is configured and the sender supplied
     * none; a wrong non-empty password shows nothing here.
     */
    public static void warnPasswordMissing(Context context, String passwordSent) {
        UserPreferences mUserPreferences = UserPreferences.getInstance(context);

        if (mUserPreferences.isTaskerEnabled()) {
            if (!TextUtils.isEmpty(mUserPreferences.getTaskerPassword())
                && TextUtils.isEmpty(passwordSent)) {
                Toast.makeText(context, context.getString(R.string.password_missing), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Companion check for callers that want to tell the user why fire events are being dropped by
     * the isTaskerEnabled gate in onReceive.
     */
    public static void warnTaskerDisabled(Context context) {
        UserPreferences mUserPreferences = UserPreferences.getInstance(context);

        if (!mUserPreferences.isTaskerEnabled()) {
            Toast.makeText(context, context.getString(R.string.tasker_disabled_warning), Toast.LENGTH_LONG).show();
        }
    }
}
