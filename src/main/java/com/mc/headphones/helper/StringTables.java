package com.mc.headphones.helper;

/**
 * Values the licence check and the ads code send about this client.
 */
public abstract class StringTables {

    // The two values the licence check sends (see license.UB).
    public static String textFour() {
        return "com.mc.headphones.license.CLIENT";
    }

    public static String delegatedText() {
        return "com.mc.headphones.license.SOURCE";
    }

    public static String getApplicationId() {
        return "com.mc.headphones.ads.APPLICATION";
    }

    public static String getBannerAdUnitId() {
        return "com.mc.headphones.ads.BANNER";
    }

    public static String getInterstitialAdUnitId() {
        return "com.mc.headphones.ads.INTERSTITIAL";
    }

    public static String getUserIdPrefix() {
        return "headphones";
    }
}
