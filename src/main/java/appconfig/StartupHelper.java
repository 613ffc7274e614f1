package appconfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

import storage.AnalyticsLogger;

/**
 * Start-up bookkeeping of the main screen. When the installed version differs from the one seen
 * at the last start, its install time (in seconds) becomes the release time that the drawer's
 * news dot compares with the last opening of the news page.
 */
public class StartupHelper {
    public static final String RELEASE_DATE_KEY = "a54d159f-6b62-4b6c-bbd9-cbe0689f32db";
    public static final String LAST_VERSION_KEY = "com.mc.headphones.startup.LAST_VERSION";

    public StartupHelper(Activity activity) {
        Context context = activity.getApplicationContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long version = PackageInfoCompat.getLongVersionCode(info);
            if (AnalyticsLogger.getInstance().getLong(context, LAST_VERSION_KEY) != version) {
                AnalyticsLogger.getInstance().putLong(context, LAST_VERSION_KEY, version);
                AnalyticsLogger.getInstance().putLong(context, RELEASE_DATE_KEY, info.lastUpdateTime / 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
