/*
 * Prints each home grid's rows in order, with a Top stories row's rank before its name, joined by
 * '. '.
 */
package com.QuaveVex.dietfood

import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): launches the app from the manifest's launcher against the API stand-in, lets
 * the splash pass and prints the rows of each grid of the main screen. Not in the plain test run.
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val splash = launch()
        // Four seconds of looper time cover the splash, which SplashScreenTest shows starting
        // MainActivity after four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The splash only records the intent to start MainActivity; building the activity from
        // that intent makes it run here.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup().get()
        for ((grid, id) in listOf("Catalogs" to R.id.recyclerViewCatalog, "Top stories" to R.id.recyclerViewTopStory, "For you" to R.id.recyclerViewForyou)) {
            println("== $grid")
            for (row in rows(main, id)) {
                println("  " + listOfNotNull(row.findViewById<TextView?>(R.id.number)?.text, row.findViewById<TextView>(R.id.name).text).joinToString(". "))
            }
        }
    }
}
