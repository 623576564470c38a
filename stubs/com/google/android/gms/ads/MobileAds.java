package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads service (not served here), named as the app calls it. There is no
 * ad network on this machine: initialising does nothing.
 */
public class MobileAds {
    public static void a(Context context, String applicationId) {
    }
}
