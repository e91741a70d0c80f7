/*
 * Gives the ads SDK's initialize call one shared completion listener, so callers need not create
 * their own.
 */
package com.QuaveVex.dietfood

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Initialization listener that ignores the result. */
object NoOpCallback : OnInitializationCompleteListener {

    override fun onInitializationComplete(event: InitializationStatus) {}
}
