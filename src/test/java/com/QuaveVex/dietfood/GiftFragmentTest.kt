package com.QuaveVex.dietfood

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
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
        shadowOf(main.mainLooper).idle()
        return main
    }

    @Test
    fun listsTheOtherAppsAndOpensOne() {
        val main = openGiftPage()
        val rows = rows(main, R.id.recyclerViewPromote)
        assertEquals(listOf("Calorie Counter", "Water Reminder"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        rows[1].performClick()
        val opened = nextStarted(main)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.example.water", opened.dataString)

        main.onBackPressed()
        shadowOf(main.mainLooper).idle()
        assertEquals(3, list(main, R.id.recyclerViewCatalog).adapter!!.itemCount)
    }

    @Test
    fun offlineOrAFailedRequestShowsNoData() {
        Constant.giftUrl = server.base + "/missing/"
        val failed = openGiftPage()
        waitUntil { failed.findViewById<View>(R.id.nodata_layout).visibility == View.VISIBLE }

        Constant.giftUrl = server.base + "/gift/"
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = openGiftPage()
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.nodata_layout).visibility)
        Thread.sleep(300)
        shadowOf(offline.mainLooper).idle()
        assertNull(offline.findViewById<RecyclerView>(R.id.recyclerViewPromote).adapter)
    }
}
