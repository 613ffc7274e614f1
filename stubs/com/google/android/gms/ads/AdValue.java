// Stand-in for com.google.android.gms.ads.AdValue (Google Mobile Ads SDK, not served here):
// no ad is ever paid for, so none is made.
package com.google.android.gms.ads;

public final class AdValue {
    private AdValue() {
    }
}
