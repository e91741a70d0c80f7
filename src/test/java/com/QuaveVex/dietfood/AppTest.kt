/*
 * Each test gets a fresh ApiServer, so a view counted in one test never reaches another. Answers
 * come back on other threads and are posted to the main looper, which Robolectric holds paused, so
 * waitUntil sleeps and idles in turn; list and rows wait that way, launch starts the manifest's
 * launcher activity and nextStarted reads what an activity asked to start.
 */
package com.QuaveVex.dietfood

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import apistub.ApiServer
import com.QuaveVex.dietfood.util.Constant
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the API stand-in, points the app at it, and waits under the paused main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer()
        Constant.apiUrl = server.base + "/api"
        Constant.giftUrl = server.base + "/gift/"
        // adCounter is global and outlives a test, so it is put back to its start value.
        Constant.adCounter = 1
    }

    @After
    fun stopServer() = server.stop()

    fun waitUntil(done: () -> Boolean) {
        // Ten seconds of wall-clock time, so a lost answer fails as timed out instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits until the list has its adapter and has laid out its first rows. */
    fun list(activity: Activity, id: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // An empty adapter lays out no rows, so zero items also counts as done.
        waitUntil { list.adapter != null && (list.childCount > 0 || list.adapter!!.itemCount == 0) }
        return list
    }

    fun rows(activity: Activity, id: Int): List<View> = list(activity, id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The manifest's launcher, as the device would start it. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    val app get() = RuntimeEnvironment.getApplication()
}
