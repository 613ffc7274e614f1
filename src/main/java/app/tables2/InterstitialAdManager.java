/*
 * Owns the banner and interstitial ads. The constructor writes the ads application id into the
 * package metadata bundle, starts the Mobile Ads SDK and registers test device ids. loadBanner
 * creates one banner view, adds it to the given layout and wires its listener. refreshBanner
 * requests content for that view, and setBannerVisibility with GONE destroys it so a later
 * loadBanner builds a new one. loadInterstitial clears the current ad and starts a load whose
 * InterstitialLoadCallback stores and may show the new ad. The static accessors let that callback
 * and its listeners read and reset the shared ad and last paid time.
 */
package app.tables2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mc.headphones.R;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.helper.OnceRunnable;
import com.mc.headphones.helper.StringTables;
import com.mc.headphones.model.UserPreferences;

import app.licensing.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager
{
	public InterstitialAd interstitialAd;
	public AdView bannerView = null;
	/**
	 * Wall-clock milliseconds of the last paid event, written by InterstitialPaidListener. It
	 * starts at 0, so the first loaded ad always passes the 20-second check.
	 */
	public long lastShownTime;

	public InterstitialAdManager(Activity activity)
	{
		try
		{
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// If the manifest has no metaData the bundle is null; the exception is caught and
			// printed, and the SDK setup below still runs.
			bundle.putString("com.google.android.gms.ads.APPLICATION_ID", StringTables.getApplicationId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		// The completion callback does nothing, so nothing here waits for initialization to
		// finish.
		MobileAds.initialize(activity, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{

			}
		});
	
		// Registers the listed id as a test device for all later requests.
		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER");
		
		RequestConfiguration configuration = new RequestConfiguration.Builder()
	    	.setTestDeviceIds(testDeviceIds).build();
		
		MobileAds.setRequestConfiguration(configuration);
	}

	/**
	 * Static accessors that let the callback classes read and replace this manager's shared state.
	 */
	public static long getLastShownTime(InterstitialAdManager manager)
	{
		return manager.lastShownTime;
	}

	public static InterstitialAd getInterstitial(InterstitialAdManager manager)
	{
		return manager.interstitialAd;
	}

	public static void setLastShownTime(InterstitialAdManager manager, long time)
	{
		manager.lastShownTime = time;
	}

	public static void setInterstitial(InterstitialAdManager manager, InterstitialAd ad)
	{
		manager.interstitialAd = ad;
	}

	/**
	 * Returns true only when it creates a new banner; while one exists the call does nothing and
	 * returns false. It never requests an ad; refreshBanner does that.
	 */
	public boolean loadBanner(final Activity activity, ViewGroup adViewLayout, final Runnable onLoaded, final Runnable onFailed)
	{
		if (bannerView == null)
		{
			bannerView = new AdView(activity);

			// When the activity implements ItemSelectListener, it is told the adViewBottom id and
			// the banner takes that id.
			if (activity instanceof ItemSelectListener)
			{
				((ItemSelectListener) activity).onItemSelected(R.id.adViewBottom);
				bannerView.setId(R.id.adViewBottom);
			}

			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId(StringTables.getBannerAdUnitId());
			adViewLayout.addView(bannerView);
			
			final Context appContext = activity.getApplicationContext();

			bannerView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					if (onLoaded != null)
						onLoaded.run();
				}

				@Override
				public void onAdClicked()
				{
					EventLogger.logItemEvent(appContext, EventLogger.getAdClickedEvent());
				}

				@Override
				public void onAdFailedToLoad(LoadAdError error)
				{
					EventLogger.logItemEventWithId(appContext, EventLogger.getBannerFailedEvent(), String.valueOf(error.toString()));
					
					if (onFailed != null)
						onFailed.run();
				}
			});
			
			return true;
		}

		return false;
	}
	
	/**
	 * Used for both banner and interstitial loads. When ads consent was denied, it attaches an
	 * AdMob extras bundle with the ServiceLocator key set to "1"; otherwise the request carries no
	 * extras.
	 */
	public final AdRequest buildAdRequest(Context context)
	{
		AdRequest.Builder builder = new AdRequest.Builder();
		
		UserPreferences prefs = UserPreferences.getInstance(context);
		if (prefs != null && prefs.isAdsConsentDenied())
		{
			Bundle extras = new Bundle();
			extras.putString(ServiceLocator.getAdsExtrasKey(), "1");
			
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		
		return builder.build();
	}

	public void loadInterstitial(final Activity activity, final boolean showOnFinish, final boolean showErrorMessage, final OnceRunnable onNext, final Runnable onFailed)
	{
		// Clearing first means getInterstitial returns null until the new load succeeds, even if
		// the previous ad was never shown.
		interstitialAd = null;
				
		// A new callback per load carries this manager and all options; showOnFinish decides
		// whether the ad is shown as soon as it loads.
		InterstitialAd.load(activity, StringTables.getInterstitialAdUnitId(), buildAdRequest(activity), new InterstitialLoadCallback(this, onNext, activity, showErrorMessage, onFailed, showOnFinish));		
	}

	
	/**
	 * Does nothing until loadBanner has created the view; each call issues a fresh request with
	 * the current consent setting.
	 */
	public void refreshBanner(Context context)
	{
		if (bannerView != null)
			bannerView.loadAd(buildAdRequest(context));
	}

	public void setBannerVisibility(int visibility)
	{
		if (bannerView != null)
		{
			bannerView.setVisibility(visibility);

			// Only GONE destroys and drops the view; other values just toggle visibility. After
			// GONE, refreshBanner does nothing until loadBanner runs again.
			if (visibility == View.GONE)
			{
				bannerView.destroy();
				bannerView = null;
			}
		}
	}
}
