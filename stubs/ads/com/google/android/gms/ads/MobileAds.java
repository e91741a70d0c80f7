// Stand-in for the mobile ads SDK (not served here): a plain replacement that lets the app's ad calls run.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, inside initialize; the SDK finishes initializing asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
