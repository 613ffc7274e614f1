/*
 * Wipes the rules and tags in the shared UserPreferences, restores the call notifications, turns
 * each listed alert type off, then saves.
 */
package com.mc.headphones.model;

import android.content.Context;

public abstract class PreferenceReset {


	public static void resetUserData(Context context) {
		UserPreferences prefs = UserPreferences.getInstance(context);

		try {
			// Each clear sits in its own try, so a failure such as a null collection is printed
			// and the remaining steps still run. The cleared rules are saved here and again at the
			// end.
			prefs.notificationRules.clear();
			prefs.ruleLists.clear();
			prefs.savePreferences(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			prefs.tags.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		prefs.resetIncomingCall(context);
		prefs.resetMissedCall(context);

		prefs.setCallAlertEnabled(false);

		prefs.setMissedCallAlertEnabled(false);

		prefs.setSmsAlertEnabled(false);

		prefs.setRemindersEnabled(false);

		prefs.setBatteryAlertEnabled(false);

		prefs.setConnectionAlertEnabled(false);


		prefs.savePreferences(context);
	}

}
