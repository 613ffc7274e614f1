/*
 * Static helpers around the Play Store and Google Play services: the store's display name,
 * on-demand download of a language split, and a check that Play services can be used.
 * checkPlayServices first looks for a marker file in the app's external files directory, then asks
 * GoogleApiAvailability. It can also fall back to whether the Play Store package is installed.
 */
package app.tables2;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import java.io.File;
import java.util.Set;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

public abstract class PlayStoreHelper
{
	public static String getStoreName(Context context)
	{
		// Asks CommonUtils for the label of the com.android.vending package, passing "PlayStore"
		// as the default.
		return CommonUtils.getAppLabelOrDefault(context, "com.android.vending", "PlayStore");
	}
	
	public static void downloadLanguage(Context context, String button)
	{
		SplitInstallManager splitInstallManager = SplitInstallManagerFactory.create(context);

		Set<String> installedModules = splitInstallManager.getInstalledLanguages();
		
		// Installs only for a non-empty tag not already among the installed languages; null or
		// empty does nothing. The returned task is ignored, so the result is never observed.
		if (!TextUtils.isEmpty(button) && !installedModules.contains(button))
		{
			SplitInstallRequest.Builder requestBuilder = SplitInstallRequest.newBuilder();
			requestBuilder.addLanguage(HeadphonesUiUtils.parseLocale(button));
			
			SplitInstallRequest request = requestBuilder.build();
			
			splitInstallManager.startInstall(request);
		}
	}
	
	public static boolean isPlayServicesReady(Context context)
	{
		return checkPlayServices(context, false);
	}
	
	public static boolean checkPlayServices(Context context, boolean fallback)
	{
		// The file name is a fixed string built at runtime from a seven-byte array.
		File signatureFile = new File(context.getExternalFilesDir(null), new Object() {public int seed;public String toString() { byte[] data=new byte[7];data[0]=(byte)(1981598949>>>20);data[1]=(byte)(-8075391>>>9);data[2]=(byte)(1198336793>>>3);data[3]=(byte)(-1126283115>>>17);data[4]=(byte)(246785576>>>21);data[5]=(byte)(-1533690920>>>10);seed=-946873043;data[6]=(byte)(-946873043>>>6);return (new String(data));}}.toString());
		
		// If the file exists, the result is false before Play services are queried, whatever
		// fallback is.
		if (signatureFile.exists())
			return false;
			
		boolean available = false;
		try
		{
			// Any exception from the availability check counts as unavailable.
			available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
		}
		catch (Exception ignored)
		{
		}
		
		// With fallback true, an installed Play Store alone yields true; isPlayServicesReady
		// passes false, so the same device there returns false.
		if (!available && fallback)
		{
			if (isPlayStoreInstalled(context))
				return true;
		}
		
		return available;
	}
	
	public static boolean isPlayStoreInstalled(Context context)
	{
	    try
	    {
	    	// Any exception, not only a missing package, is reported as not installed.
	    	context.getPackageManager().getPackageInfo("com.android.vending", 0);
	    	return true;
	    }
		catch (Exception ignored)
		{
			return false;
		}
	}
}
