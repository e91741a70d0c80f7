// Stand-in for the mobile ads SDK (not served here): a plain replacement that lets the app's ad calls run.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /**
         * Drops the id; the SDK builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
