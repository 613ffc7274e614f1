// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (AdMob mediation adapter, not served here):
// only its class is named, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
