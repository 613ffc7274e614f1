/*
 * Sets up Firebase Analytics only when UserPreferences are available, enabling collection unless
 * statistics consent was denied. logEvent forwards events and silently drops them when setup was
 * skipped or threw.
 */
package app.tables2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mc.headphones.helper.StringTables;
import com.mc.headphones.model.UserPreferences;

public class AnalyticsTracker
{
	public FirebaseAnalytics firebaseAnalytics;
	
	public AnalyticsTracker(Context context)
	{
		UserPreferences prefs = UserPreferences.getInstance(context);
		if (prefs != null)
		{
			try
			{			
				firebaseAnalytics = FirebaseAnalytics.getInstance(context);
				firebaseAnalytics.setAnalyticsCollectionEnabled(!prefs.isStatsConsentDenied());
				// The user id is the StringTables prefix, an underscore, then the stored user id.
				firebaseAnalytics.setUserId(StringTables.getUserIdPrefix()  + "_" + prefs.getUserId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void logEvent(String name, Bundle bundle)
	{
		if (firebaseAnalytics != null)
			firebaseAnalytics.logEvent(name, bundle);
	}
}
