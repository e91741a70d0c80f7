// Stand-in for the mobile ads SDK (not served here): a plain replacement that lets the app's ad calls run.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
