package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for an ad request (the ads service is not served here), named as the app calls it. */
public class AdRequest {
    public static class Builder {
        public Builder a(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder a(boolean flag) {
            return this;
        }

        /**
         * Builds an empty request; nothing passed to the builder is kept.
         */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
