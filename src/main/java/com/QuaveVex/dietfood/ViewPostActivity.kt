/*
 * Displays one post: its title in the toolbar, its header image, its HTML body in a WebView, and
 * an adaptive banner ad. onCreate reads post_id, post_title, post_img and add_view from the
 * intent, loads the image with Glide and starts LoadPostInfoTask to fetch the body. When add_view
 * is true it also schedules AddViewTask for 10 seconds later. LoadPostInfoTask stores the body in
 * postInfo on the background thread and renders it in onPostExecute. The banner's pause, resume
 * and destroy calls follow the activity lifecycle.
 */
package com.QuaveVex.dietfood

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.QuaveVex.dietfood.util.Constant
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class ViewPostActivity : AppCompatActivity() {
    private var imageView: ImageView? = null
    var imageUrl: String? = null
    var postInfo: String? = null
    var postId: String? = null
    var webView: WebView? = null
    var postTitle: String? = null
    /**
     * Null when the intent has no extras. getBoolean gives false for a missing key, so only an
     * explicit true schedules the view report.
     */
    var addView: Boolean? = null
    private var adContainer: FrameLayout? = null
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_post)

        val extras = intent.extras
        if (extras != null) {
            postId = extras.getString("post_id")
            imageUrl = extras.getString("post_img")
            postTitle = extras.getString("post_title")
            addView = extras.getBoolean("add_view")
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(true)
        toolbar.title = postTitle
        webView = findViewById(R.id.webview)
        imageView = findViewById<ImageView>(R.id.post_image)
        Glide.with(this).load(imageUrl).into(imageView!!)
        // Example: postId "42" requests apiUrl plus ?post=42. The image above loads independently
        // of this request.
        LoadPostInfoTask().execute(Constant.apiUrl + "?post=" + postId)
        if (addView == true) {
            // The report is sent 10 seconds after the screen opens, whether or not the body has
            // loaded by then.
            Handler().postDelayed({
                AddViewTask().execute(Constant.apiUrl + "?addview=" + postId)
            }, 10000)
        }
        // The initialization result is ignored, and the banner load below does not wait for it.
        MobileAds.initialize(this, NoOpCallback)
        adContainer = findViewById(R.id.adView_container)

        adView = AdView(this)
        adView!!.setAdUnitId(getString(R.string.admob_banner))
        adContainer?.addView(adView)
        val adRequestBuilder = AdRequest.Builder()
        // Requests from the device with this id are served test ads.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        val adRequest = adRequestBuilder.build()

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Banner width in dp, taken from the full screen width
        val adWidth = (outMetrics.widthPixels / density).toInt()
        // Example: 1080 pixels at density 2.625 gives 411.4, truncated to 411. The anchored
        // adaptive size then chooses a banner height for that width in the current orientation.
        adView!!.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))

        adView!!.loadAd(adRequest)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The toolbar up arrow calls onBackPressed, so both it and the hardware back button end in
     * finish().
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (adView != null) {
            // The banner is paused before the activity pauses and resumed after it resumes, so it
            // matches the activity's foreground state.
            adView!!.pause()
        }
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }

    }

    /**
     * Fetches the post body. It returns 1 when a 200 response parses as JSON and 0 for any other
     * status, parse error or exception.
     */
    inner class LoadPostInfoTask : AsyncTask<String, Void, Int>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: String): Int? {
            try {
                val url = URL(params[0])
                val connection = url.openConnection() as HttpURLConnection
                if (connection.responseCode == 200) {
                    val responseStrBuilder = StringBuilder()
                    var inputStream: InputStream? = connection.inputStream
                    val streamReader = BufferedReader(InputStreamReader(inputStream))
                    var inputStr: String?
                    while (true) {
                        inputStr = streamReader.readLine()
                        if (inputStr == null)
                            break
                        responseStrBuilder.append(inputStr)
                    }
                    streamReader.close()
                    connection.disconnect()
                    try {
                        val jsonObjMain = JSONObject(responseStrBuilder.toString())
                        val jsonArray = jsonObjMain.optJSONArray("respones")
                        // Each element overwrites postInfo, so with three elements the body comes
                        // from index 2. An empty array leaves postInfo null, which the HTML
                        // concatenation below writes as the text null.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObjectPost = jsonArray.optJSONObject(i)
                            postInfo = jsonObjectPost.optString("post_info")

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return 0
                    }

                    return 1
                } else {
                    return 0
                }

            } catch (e: Exception) {
                Log.d("jsonreult", e.localizedMessage)
                return 0
            }

        }

        override fun onPostExecute(result: Int?) {
            if (result == 1) {
                // Wraps the server HTML, unchanged, in a page whose head links a stylesheet and
                // declares a font face from the app assets. That font is applied to paragraphs and
                // to the justified body. The font size is the font_web dimension, which
                // getDimension returns in pixels.
                val styleCSS = "<html><head><link rel=\"stylesheet\" href=\"file:///android_asset/fonts/stylesheet.css\" type=\"text/css\" charset=\"utf-8\" />"+"<style type=\"text/css\">@font-face {\n" + "    font-family: 'db_combork_xregular';\n" +

                        "    src: url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.eot');\n" +

                        "    src: url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.eot?#iefix') format('embedded-opentype'),\n" +

                        "         url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.woff2') format('woff2'),\n" +

                        "         url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.woff') format('woff'),\n" +

                        "         url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.ttf') format('truetype'),\n" +

                        "         url('file:///android_asset/fonts/DBHelvethaicaMonX-55Regular.svg#db_combork_xregular') format('svg');\n" +

                        "    font-weight: normal;\n" +

                        "    font-style: normal;\n" +

                        "\n" +

                        "}" +
                        "p { font-family: 'db_combork_xregular', Arial, sans-serif; } body {font-family:'db_combork_xregular';font-size:"+resources.getDimension(R.dimen.font_web)+";text-align: justify;}</style>"+
                        "</head><body>"+ postInfo +"</body></html>"

                // The page is passed as a string in UTF-8, so the WebView does not fetch the
                // document itself.
                webView!!.loadDataWithBaseURL(null, styleCSS, "text/html", "UTF-8", null)

                val webSettings = webView!!.settings
                webSettings.defaultTextEncodingName = "utf-8"
                webSettings.setFixedFontFamily("fonts/DBHelvethaicaMonX-55Regular.ttf")
                webView!!.isScrollContainer = false
                webSettings.javaScriptEnabled = true
            }

        }
    }

    // Reports a view of the post to the server; the response is read but not used
    inner class AddViewTask : AsyncTask<String, Void, Int>() {

        override fun onPreExecute() {

        }

        /**
         * Returns 1 for a 200 status and 0 for any other status or exception; the empty
         * onPostExecute never acts on this result.
         */
        override fun doInBackground(vararg params: String): Int? {
            try {
                val url = URL(params[0])
                val connection = url.openConnection() as HttpURLConnection
                if (connection.responseCode == 200) {
                    val responseStrBuilder = StringBuilder()
                    var inputStream: InputStream? = connection.inputStream
                    val streamReader = BufferedReader(InputStreamReader(inputStream))
                    var inputStr: String?
                    while (true) {
                        inputStr = streamReader.readLine()
                        if (inputStr == null)
                            break
                        responseStrBuilder.append(inputStr)
                    }
                    streamReader.close()
                    connection.disconnect()

                    return 1
                } else {
                    return 0
                }

            } catch (e: Exception) {
                Log.d("jsonreult", e.localizedMessage)
                return 0
            }

        }

        override fun onPostExecute(result: Int?) {

        }
    }
}
