/*
 * Full-screen callback for a loaded interstitial, reading the options stored in its
 * InterstitialLoadCallback. Dismissal runs the continuation. A show failure logs, optionally
 * messages the user and runs the failure callback. A successful show clears the manager's ad so
 * getInterstitial no longer returns it.
 */
package app.tables2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;

import app.util.CommonUtils;

public class InterstitialCallback extends FullScreenContentCallback
{
	public final InterstitialLoadCallback loadCallback;

	public InterstitialCallback(InterstitialLoadCallback c1)
	{
		super();
		loadCallback = c1;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		// The same onDone is also run by InterstitialPaidListener for this ad.
		if (loadCallback.onDone != null)
			loadCallback.onDone.run();
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		EventLogger.logItemEventWithId(loadCallback.activity, EventLogger.getInterstitialErrorEvent(), adError.toString());
		if (loadCallback.notifyError)
			CommonUtils.sendInfoMessage(loadCallback.activity, loadCallback.activity.getString (R.string.ads_failed_load));

		if (loadCallback.onFailure != null)
			loadCallback.onFailure.run();
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		InterstitialAdManager.setInterstitial(loadCallback.manager, null);
		EventLogger.logItemEvent(loadCallback.activity, EventLogger.TERTIARY_EVENT);
	}
}
