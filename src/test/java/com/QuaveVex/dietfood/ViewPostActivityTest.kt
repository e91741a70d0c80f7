/*
 * Opens ViewPostActivity for story 5 as a list tap would and checks the title, the WebView's HTML,
 * the image, the banner width, and that ApiServer counts a view only with add_view true and after
 * ten seconds.
 */
package com.QuaveVex.dietfood

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ViewPostActivityTest : AppTest() {

    private fun open(addView: Boolean) = Robolectric.buildActivity(ViewPostActivity::class.java,
        Intent(app, ViewPostActivity::class.java).putExtra("post_id", "5").putExtra("post_title", "Quinoa bowl")
            .putExtra("post_img", server.base + "/img/post5.png").putExtra("add_view", addView)).setup().get()

    @Test
    fun showsTheStoryAndCountsTheViewLater() {
        val activity = open(true)
        assertEquals("Quinoa bowl", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        // The body comes from the post request answered on another thread, so the WebView fills
        // only after waiting.
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<body><p>Quinoa, cucumber, tomato and lemon.</p></body>"))
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("DBHelvethaicaMonX-55Regular.ttf"))
        val image = activity.findViewById<ImageView>(R.id.post_image)
        waitUntil { image.drawable != null }

        val banner = activity.findViewById<FrameLayout>(R.id.adView_container).getChildAt(0) as AdView
        val metrics = activity.resources.displayMetrics
        // The banner is as wide as the screen in dp, pixels divided by density, a width the AdSize
        // stub keeps as given.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), banner.adSize.width)

        assertEquals(30, server.views("5"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // After ten looper seconds the app sends addview, which ApiServer answers by adding one,
        // over real threads, hence waitUntil.
        waitUntil { server.views("5") == 31 }
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAddViewNothingIsCounted() {
        open(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // The sleep lets any stray request reach the server before the count is read.
        Thread.sleep(300)
        assertEquals(30, server.views("5"))
    }
}
