/*
 * Checks the home screen MainActivity opens on: three staggered grids filled from ApiServer, and
 * where a tile click leads, including the interstitial that holds the third click back until it
 * closes.
 */
package com.QuaveVex.dietfood

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeFragmentTest : AppTest() {

    private fun names(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.name).text.toString() }

    private fun columns(main: MainActivity, id: Int) =
        (main.findViewById<RecyclerView>(id).layoutManager as StaggeredGridLayoutManager).spanCount

    @Test
    fun feedFillsThreeGridsFromTheApi() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("Salads", "Soups", "Smoothies"), names(rows(main, R.id.recyclerViewCatalog)))
        val top = rows(main, R.id.recyclerViewTopStory)
        // Top stories come ranked by views, most first, as ApiServer's top answer sorts them, and
        // the number field counts from 1.
        assertEquals(listOf("Quinoa bowl", "Pumpkin soup", "Papaya salad"), names(top).take(3))
        assertEquals(listOf("1", "2", "3"), top.take(3).map { it.findViewById<TextView>(R.id.number).text.toString() })
        // For you holds ApiServer's first five stories plus the extra post_id 0 tile it adds
        // because more than FORYOU_SIZE stories exist.
        assertEquals(listOf("Green detox smoothie", "Clear mushroom soup", "Quinoa bowl", "Berry oat smoothie", "Pumpkin soup", "All stories"),
            names(rows(main, R.id.recyclerViewForyou)))
        assertEquals(listOf(3, 2, 3), listOf(R.id.recyclerViewCatalog, R.id.recyclerViewTopStory, R.id.recyclerViewForyou).map { columns(main, it) })
    }

    @Test
    fun clicksOpenScreensWithTheInterstitialEveryThirdClick() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks are counted from 1 since AppTest resets adCounter; with adInterval 3 the first
        // two clicks start screens at once.
        rows(main, R.id.recyclerViewCatalog)[1].performClick()
        var opened = nextStarted(main)!!
        assertEquals(CatalogPostActivity::class.java.name, opened.component!!.className)
        assertEquals("2", opened.getStringExtra("catalog_id"))
        assertEquals("Soups", opened.getStringExtra("catalog_title"))

        rows(main, R.id.recyclerViewForyou)[0].performClick()
        opened = nextStarted(main)!!
        assertEquals(ViewPostActivity::class.java.name, opened.component!!.className)
        assertEquals("7", opened.getStringExtra("post_id"))
        assertEquals("Green detox smoothie", opened.getStringExtra("post_title"))
        assertEquals(server.base + "/img/post7.png", opened.getStringExtra("post_img"))
        assertEquals(true, opened.getBooleanExtra("add_view", false))

        // the third click shows the interstitial; the story opens when it closes
        rows(main, R.id.recyclerViewTopStory)[0].performClick()
        // Nothing starts yet: the stub InterstitialAd posts onAdClosed to the main looper, and the
        // idle below runs it.
        assertNull(nextStarted(main))
        shadowOf(Looper.getMainLooper()).idle()
        opened = nextStarted(main)!!
        assertEquals(ViewPostActivity::class.java.name, opened.component!!.className)
        assertEquals("5", opened.getStringExtra("post_id"))
        // Unlike the For you click above, a story opened after the interstitial carries add_view
        // false, so no view is counted.
        assertEquals(false, opened.getBooleanExtra("add_view", true))

        // the counter starts again: the "0" tile opens all stories at once
        rows(main, R.id.recyclerViewForyou).last().performClick()
        opened = nextStarted(main)!!
        assertEquals(CatalogPostActivity::class.java.name, opened.component!!.className)
        assertEquals("0", opened.getStringExtra("catalog_id"))
    }
}
