package shop;

import android.content.Context;

import app.tables2.LicenseStrings;

import com.mc.headphones.ui.WebBrowserActivity;

/**
 * Opens the shop page of the app's web site in the in-app browser.
 */
public class ShopLauncher {
    public static void open(Context context) {
        WebBrowserActivity.open(context, LicenseStrings.getWebBaseUrl() + "shop.php");
    }
}
