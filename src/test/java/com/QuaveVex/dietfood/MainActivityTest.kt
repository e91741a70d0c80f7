/*
 * Walks Back on the home screen through the rating dialog: rate opens this app's store page, never
 * saves dontshowagain, and after that Back leaves.
 */
package com.QuaveVex.dietfood

import android.content.Context
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTest() {

    @Test
    fun backAsksForARatingUntilNeverThenLeaves() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        // getLatestDialog finds the dialog onBackPressed built, as the activity keeps no field for
        // it.
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.app_name), dialog.findViewById<TextView>(R.id.titile).text)
        assertEquals(app.getString(R.string.rate_info), dialog.findViewById<TextView>(R.id.t_info).text)
        dialog.findViewById<View>(R.id.btn_rate).performClick()
        assertEquals("market://details?id=com.QuaveVex.dietfood", nextStarted(main)!!.dataString)
        assertFalse(dialog.isShowing)

        main.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        // The dialog takes the place of leaving, so the activity stays alive while it shows.
        assertFalse(main.isFinishing)
        dialog.findViewById<View>(R.id.btn_exit).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false))

        // The flag now makes onBackPressed skip the dialog and finish.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
