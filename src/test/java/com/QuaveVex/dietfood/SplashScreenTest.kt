/*
 * Launches the manifest's launcher activity and checks its timing in looper time: online, the
 * welcome text shows at two seconds and MainActivity starts at four; offline, an alert offers
 * wireless settings, and the screen finishes ten seconds later or at once through btn_exit.
 */
package com.QuaveVex.dietfood

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashScreenTest : AppTest() {

    @Test
    fun onlineShowsWelcomeThenOpensMain() {
        val splash = launch()
        val welcome = splash.findViewById<View>(R.id.t_welcome)
        assertEquals(View.INVISIBLE, welcome.visibility)
        // idleFor moves the paused looper's clock forward, so delayed posts run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, welcome.visibility)
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineAlertsAndFinishes() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.app_name), dialog.findViewById<TextView>(R.id.titile).text)
        assertEquals(app.getString(R.string.connect_error), dialog.findViewById<TextView>(R.id.t_info).text)
        dialog.findViewById<View>(R.id.btn_rate).performClick()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(splash)!!.action)
        // Opening settings does not end the screen; it finishes only once the ten seconds are up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)

        // The network is still null, so a second launch shows the same alert.
        val again = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(again.isFinishing)
    }
}
