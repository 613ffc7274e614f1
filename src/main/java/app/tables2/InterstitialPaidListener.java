/*
 * When an interstitial reports revenue, runs the load's continuation, records the current time as
 * the manager's last shown time for the 20-second check, and clears the stored ad.
 */
package app.tables2;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialPaidListener implements OnPaidEventListener
{
	public final InterstitialLoadCallback callback;

	public InterstitialPaidListener(InterstitialLoadCallback c1)
	{
		callback = c1;
	}

	@Override
	public void onPaidEvent(AdValue adValue)
	{
		if (callback.onDone != null)
			callback.onDone.run();

		InterstitialAdManager.setLastShownTime(callback.manager, System.currentTimeMillis());
		
		InterstitialAdManager.setInterstitial(callback.manager, null);
	}
}
