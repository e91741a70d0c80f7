/*
 * Opens CatalogPostActivity with a catalog id and title and checks the toolbar title, which
 * stories it lists, and what a tapped row starts.
 */
package com.QuaveVex.dietfood

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CatalogPostActivityTest : AppTest() {

    private fun open(id: String, title: String) = Robolectric.buildActivity(CatalogPostActivity::class.java,
        Intent(app, CatalogPostActivity::class.java).putExtra("catalog_id", id).putExtra("catalog_title", title)).setup().get()

    private fun title(activity: CatalogPostActivity) = activity.findViewById<TextView>(R.id.toolbar_title).text.toString()

    @Test
    fun listsOneCatalogAndOpensAStory() {
        val activity = open("2", "Soups")
        assertEquals("Soups", title(activity))
        val rows = rows(activity, R.id.recyclerView)
        // ApiServer's catalogid answer keeps only stories whose catalog is 2, here these two.
        assertEquals(listOf("Clear mushroom soup", "Pumpkin soup"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        rows[1].performClick()
        val opened = nextStarted(activity)!!
        assertEquals(ViewPostActivity::class.java.name, opened.component!!.className)
        assertEquals("3", opened.getStringExtra("post_id"))
        assertEquals("Pumpkin soup", opened.getStringExtra("post_title"))
        // A story opened from this list asks the post screen to count a view, unlike one opened
        // after HomeFragmentTest's interstitial.
        assertEquals(true, opened.getBooleanExtra("add_view", false))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun idZeroListsEveryStory() {
        val activity = open("0", "")
        // With id 0 and an empty title the toolbar shows all_story and the list holds all seven
        // stories of the data.
        assertEquals(app.getString(R.string.all_story), title(activity))
        assertEquals(7, list(activity, R.id.recyclerView).adapter!!.itemCount)
    }
}
