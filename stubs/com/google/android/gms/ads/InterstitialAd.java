package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an interstitial ad (the ads service is not served here), named as the app calls
 * it. No ad is ever available: a load reports "no fill" and a() (is it loaded) is always false.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Every load fails at once; the library loads asynchronously.
        if (listener != null) listener.onAdFailedToLoad(3);
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
