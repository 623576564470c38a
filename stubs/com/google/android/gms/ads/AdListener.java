package com.google.android.gms.ads;

/**
 * Stand-in for the interstitial's listener (the ads service is not served here), named as the app
 * calls it: b when an ad opens, c when it closes, onAdFailedToLoad when none could be loaded.
 */
public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
