/*
 * Handles the result of one interstitial load and carries that request's options to the listeners
 * it installs. On success it stores the ad in the manager and attaches a paid listener and a
 * full-screen callback that both share this object. If asked to show, it shows the ad unless the
 * last paid event was under 20 seconds ago, in which case it only runs the continuation. On
 * failure it logs, optionally tells the user and runs the failure callback.
 */
package app.tables2;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.helper.OnceRunnable;

import app.util.CommonUtils;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
	public final InterstitialAdManager manager;
	public final OnceRunnable onDone;
	public final Activity activity;
	public final boolean notifyError;
	public final Runnable onFailure;
	public final boolean showWhenLoaded;
	
	public InterstitialLoadCallback(InterstitialAdManager manager, OnceRunnable onNext, Activity activity, boolean showErrorMessage, Runnable onFailed, boolean showOnFinish)
	{
		super();
		this.manager = manager;
		onDone = onNext;
		this.activity = activity;
		notifyError = showErrorMessage;
		onFailure = onFailed;
		showWhenLoaded = showOnFinish;
	}
	
	@Override
	public void onAdLoaded(InterstitialAd interstitial)
	{
		super.onAdLoaded(interstitial);
		
		InterstitialAdManager.setInterstitial(manager, interstitial);
		
		InterstitialAdManager.getInterstitial(manager).setOnPaidEventListener(new InterstitialPaidListener(this));
		InterstitialAdManager.getInterstitial(manager).setFullScreenContentCallback(new InterstitialCallback(this));
		
		if (showWhenLoaded)
		{
			// Skip showing if an ad was paid for less than 20 seconds ago
			if (System.currentTimeMillis() - InterstitialAdManager.getLastShownTime(manager) < 20000)
			{
				if (onDone != null)
					onDone.run();
			}
			else
				interstitial.show(activity);
		}
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		super.onAdFailedToLoad(loadAdError);
		
		EventLogger.logItemEventWithId(activity, EventLogger.getInterstitialErrorEvent(), loadAdError.toString());
		if (notifyError)
			CommonUtils.sendInfoMessage(activity, activity.getString (R.string.ads_failed_load));
		
		if (onFailure != null)
			onFailure.run();
	}
}
