/*
 * Opens the gift page from MainActivity's menu: against ApiServer it lists the other apps and
 * opens a tapped one by its store link, falling back to the web page when nothing handles that
 * link; a failed request or no network shows nodata_layout instead.
 */
package com.QuaveVex.dietfood

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.QuaveVex.dietfood.util.Constant
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GiftFragmentTest : AppTest() {

    private fun openGiftPage(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_gift)
        // Idling runs the fragment transaction the menu click committed, so the page exists before
        // its views are looked up.
        shadowOf(main.mainLooper).idle()
        return main
    }

    @Test
    fun listsTheOtherAppsAndOpensOne() {
        // Counts live threads whose class is in Volley's package, taken before the page opens so
        // the end can compare.
        val volleyThreads = { Thread.getAllStackTraces().keys.count { it.javaClass.name.startsWith("com.android.volley") } }
        val before = volleyThreads()
        val main = openGiftPage()
        val rows = rows(main, R.id.recyclerViewPromote)
        assertEquals(listOf("Calorie Counter", "Water Reminder"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        rows[1].performClick()
        val opened = nextStarted(main)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.example.water", opened.dataString)

        // Without a store app the link opens on the web.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.water"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        rows[1].performClick()
        assertEquals(web.dataString, nextStarted(main)!!.dataString)

        main.onBackPressed()
        shadowOf(main.mainLooper).idle()
        assertEquals(3, list(main, R.id.recyclerViewCatalog).adapter!!.itemCount)
        // Leaving the page stops its request queue's threads.
        waitUntil { volleyThreads() <= before }
    }

    @Test
    fun offlineOrAFailedRequestShowsNoData() {
        Constant.giftUrl = server.base + "/missing/"
        val failed = openGiftPage()
        waitUntil { failed.findViewById<View>(R.id.nodata_layout).visibility == View.VISIBLE }

        Constant.giftUrl = server.base + "/gift/"
        // A null active network is how the test goes offline; nodata_layout must then show without
        // waiting for any answer.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = openGiftPage()
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.nodata_layout).visibility)
        Thread.sleep(300)
        shadowOf(offline.mainLooper).idle()
        assertNull(offline.findViewById<RecyclerView>(R.id.recyclerViewPromote).adapter)
    }
}
