package com.google.ads.mediation.admob;

/** Stand-in for the ad network's adapter class (not served here); the app only names its class. */
public class AdMobAdapter {
}
