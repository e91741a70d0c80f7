/*
 * Shows the posts of one catalog, or of all catalogs, as a vertical list and opens a post when it
 * is tapped. onCreate reads the catalog id and title from the launching intent, sets the toolbar
 * title and starts LoadCatalogTask with a query URL. The task fetches and parses JSON off the main
 * thread into postItems. On success it attaches a PostCatalogAdapter, which reports taps back
 * through onItemClick.
 */
package com.QuaveVex.dietfood

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.PostCatalogAdapter
import app.feed.model.FeedItem
import com.QuaveVex.dietfood.util.Constant
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class CatalogPostActivity : AppCompatActivity(), PostCatalogAdapter.PostCatalogListener {
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    /**
     * Filled from the catalog_id extra, where the value "0" selects the all-stories request. It
     * stays null when the intent has no extras, and the else branch in onCreate then builds a URL
     * ending in catalogid=null.
     */
    var catalogId: String? = null
    var catalogTitle: String? = null
    lateinit var recyclerView: RecyclerView
    /**
     * Assigned only in onPostExecute after a successful load, so it is uninitialized until then.
     */
    private lateinit var postAdapter: PostCatalogAdapter
    /**
     * Filled on the background thread and then handed to the adapter as its backing list; items
     * are appended and never cleared.
     */
    val postItems = ArrayList<FeedItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_post)
        val extras = intent.extras
        if (extras != null) {
            catalogId = extras.getString("catalog_id")
            catalogTitle = extras.getString("catalog_title")
        }
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        titleView = toolbar?.findViewById(R.id.toolbar_title)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Example: catalog_id "0" requests apiUrl plus ?all under the all-stories title, while
        // catalog_id "12" requests apiUrl plus ?catalogid=12 under the passed title.
        if (catalogId == "0") {
            titleView?.text = getString(R.string.all_story)
            LoadCatalogTask().execute(Constant.apiUrl + "?all")
        } else {
            titleView?.text = catalogTitle
            LoadCatalogTask().execute(Constant.apiUrl + "?catalogid=" + catalogId)
        }
    }

    /**
     * doInBackground returns 1 on success and 0 on any failure, and onPostExecute uses that value
     * to decide whether to build the list.
     */
    inner class LoadCatalogTask : AsyncTask<String, Void, Int>() {

        override fun onPreExecute() {
            Log.d("55555", "start get data catalog")
        }

        override fun doInBackground(vararg params: String): Int? {
            try {
                val url = URL(params[0])
                val connection = url.openConnection() as HttpURLConnection
                // Any status other than 200 returns 0 without reading the body.
                if (connection.responseCode == 200) {
                    val responseStrBuilder = StringBuilder()
                    var inputStream: InputStream? = connection.inputStream
                    val streamReader = BufferedReader(InputStreamReader(inputStream))
                    var inputStr: String?
                    while (true) {
                        // readLine strips line terminators, so the lines are joined with no
                        // separators before parsing.
                        inputStr = streamReader.readLine()
                        if (inputStr == null)
                            break
                        responseStrBuilder.append(inputStr)
                    }
                    streamReader.close()
                    connection.disconnect()
                    try {
                        val jsonObjMain = JSONObject(responseStrBuilder.toString())
                        // If the respones key is absent, optJSONArray gives null and the length
                        // call throws. That exception is not a JSONException, so the outer catch
                        // returns 0.
                        val jsonArray = jsonObjMain.optJSONArray("respones")
                        for (i in 0 until jsonArray.length()) {

                            val jsonObjectPost = jsonArray.optJSONObject(i)
                            val feedItem = FeedItem()
                            // The opt getters mean a missing field does not throw, so one
                            // incomplete post does not fail the whole list.
                            feedItem.id = jsonObjectPost.optString("post_id")
                            feedItem.title = jsonObjectPost.optString("post_name")
                            feedItem.image = jsonObjectPost.optString("post_img")

                            postItems.add(feedItem)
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
            Log.d("55555", "end get data catalog")
            // On result 0 no adapter is attached, so the list stays empty and no error is shown.
            if (result == 1) {
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                val mLayoutManager = LinearLayoutManager(this@CatalogPostActivity, RecyclerView.VERTICAL, false)
                recyclerView.layoutManager = mLayoutManager
                // The activity is passed both as the context and as the listener that receives
                // item taps.
                postAdapter = PostCatalogAdapter(this@CatalogPostActivity, postItems, this@CatalogPostActivity)
                recyclerView.adapter = postAdapter
            }
        }
    }

    override fun onItemClick(feedItem: FeedItem) {
        Log.d("55555", "item post click :" + feedItem.title)
        val intent = Intent(this, ViewPostActivity::class.java)
        // These extra keys are the ones ViewPostActivity reads. add_view true makes it report a
        // view of the post after a delay.
        intent.putExtra("post_id", feedItem.id)
        intent.putExtra("post_title", feedItem.title)
        intent.putExtra("post_img", feedItem.image)
        intent.putExtra("add_view", true)
        startActivity(intent)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                // Makes the toolbar's up arrow behave like the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
