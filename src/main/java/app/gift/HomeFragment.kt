/*
 * Shows a home screen of three lists: catalogs, top stories and recommended posts. Each list is
 * fetched as JSON from Constant.apiUrl with its own query and drawn in its own RecyclerView grid.
 * onCreateView finds the three views, then onViewCreated starts one AsyncTask per list and
 * prepares an interstitial ad. Each loader fills its list off the main thread and attaches an
 * adapter only in onPostExecute, and that adapter calls back into this fragment. The click
 * callbacks share Constant.adCounter, so taps in any list count toward the next interstitial, and
 * each tap opens CatalogPostActivity or ViewPostActivity with the item's fields as extras.
 */
package app.gift

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feed.adapter.CatalogAdapter
import app.feed.adapter.PostAdapter
import app.feed.adapter.TopAdapter
import app.feed.model.FeedItem
import app.feed.ui.FeedScreen
import com.QuaveVex.dietfood.CatalogPostActivity
import com.QuaveVex.dietfood.R
import com.QuaveVex.dietfood.ViewPostActivity
import com.QuaveVex.dietfood.util.Constant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the listener interfaces of the three adapters, and every loader passes
 * this@HomeFragment to its adapter, so taps come back to the click overrides below.
 */
class HomeFragment : Fragment(), CatalogAdapter.CatalogListener, TopAdapter.TopListener, PostAdapter.PostListener, FeedScreen {

    /**
     * Set in onCreateView and used there only to look up the three grids.
     */
    private lateinit var rootView: View
    /**
     * Assigned in onCreateView, before onViewCreated starts the loaders whose onPostExecute
     * configures them, so they are set by the time any loader binds.
     */
    lateinit var rvCatalog: RecyclerView
    lateinit var rvTop: RecyclerView
    lateinit var rvForyou: RecyclerView
    /**
     * Created only after a successful load; until then these lateinit fields are unset and reading
     * one throws.
     */
    lateinit var catalogAdapter: CatalogAdapter
    lateinit var topAdapter: TopAdapter
    lateinit var foryouAdapter: PostAdapter

    private var cache: HashMap<Any, Any>? = null
    /**
     * Each list is handed to its adapter and filled by a loader on a worker thread, with the
     * adapter attached only after loading ends. The fragment instance keeps these fields when its
     * view is rebuilt, which is why they are emptied in onDestroyView and onViewCreated; otherwise
     * a second fetch would append duplicates.
     */
    val catalogs = ArrayList<FeedItem>()
    val foryouStories = ArrayList<FeedItem>()
    val topStories = ArrayList<FeedItem>()

    /**
     * Assigned before onViewCreated returns, while adapters are attached later in onPostExecute on
     * the main thread, so no list tap can reach a click handler while this is unset.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_read, container, false)

        rvCatalog = rootView.findViewById(R.id.recyclerViewCatalog)
        rvTop = rootView.findViewById(R.id.recyclerViewTopStory)
        rvForyou = rootView.findViewById(R.id.recyclerViewForyou)

        return rootView
    }

    /**
     * Worked example: with adInterval 3 and adCounter at 1, the first two taps raise it to 2 and 3
     * and open the catalog at once. The third tap finds 3 == 3, tries the ad and sets the counter
     * back to 1. item must be non-null, since every branch dereferences it with !!.
     */
    override fun onCatalogClick(item: FeedItem?) {
        // The interstitial is shown when the click counter reaches the interval, then the counter restarts
        if (Constant.adCounter == Constant.adInterval) {
            // In this branch no activity is started directly; both overrides of AdListener start
            // CatalogPostActivity, so navigation happens whichever of them runs.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()

                Constant.adCounter = 1
                // Each qualifying tap installs a fresh listener that captures this tap's item,
                // replacing the listener from any earlier tap.
                mInterstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        // Requests the next interstitial right away, so isLoaded can be true again
                        // when the counter next reaches the interval.
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                        intent.putExtra("catalog_id", item!!.id)
                        intent.putExtra("catalog_title", item.title)
                        startActivity(intent)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                        intent.putExtra("catalog_id", item!!.id)
                        intent.putExtra("catalog_title", item.title)
                        startActivity(intent)
                    }
                })
            } else {
                // The counter is reset even when mInterstitialAd.isLoaded is false, so the next check
                // still waits for a full interval.
                Constant.adCounter = 1
                val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                intent.putExtra("catalog_id", item!!.id)
                intent.putExtra("catalog_title", item.title)
                startActivity(intent)
            }
        } else {
            // Below the interval a tap only counts: the counter grows by one and the catalog opens
            // with no ad.
            Constant.adCounter = Constant.adCounter + 1
            val intent = Intent(requireContext(), CatalogPostActivity::class.java)
            intent.putExtra("catalog_id", item!!.id)
            intent.putExtra("catalog_title", item.title)
            startActivity(intent)
        }
    }

    /**
     * Uses the same counting as onCatalogClick on the same Constant.adCounter, so taps in
     * different lists add up toward one interstitial. For example, at interval 3 with the counter
     * at 1, two catalog taps followed by one tap here show the ad on this third tap.
     */
    override fun onForyouClick(item: FeedItem?) {
        if (Constant.adCounter == Constant.adInterval) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()

                Constant.adCounter = 1
                mInterstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        // An item with id "0" opens the whole catalog instead of a post
                        if (item!!.id == "0") {
                            val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                            intent.putExtra("catalog_id", "0")
                            intent.putExtra("catalog_title", "")
                            startActivity(intent)
                        } else {
                            // Any other id opens the post itself; add_view is true on every branch
                            // of this method, whereas onTopStoryClick always sends false.
                            val intent = Intent(requireContext(), ViewPostActivity::class.java)
                            intent.putExtra("post_id", item.id)
                            intent.putExtra("post_title", item.title)
                            intent.putExtra("post_img", item.image)
                            intent.putExtra("add_view", true)
                            startActivity(intent)
                        }
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        // Repeats the id check from onAdClosed, so both ad outcomes lead to the
                        // same screen.
                        if (item!!.id == "0") {
                            val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                            intent.putExtra("catalog_id", "0")
                            intent.putExtra("catalog_title", "")
                            startActivity(intent)
                        } else {
                            val intent = Intent(requireContext(), ViewPostActivity::class.java)
                            intent.putExtra("post_id", item.id)
                            intent.putExtra("post_title", item.title)
                            intent.putExtra("post_img", item.image)
                            intent.putExtra("add_view", true)
                            startActivity(intent)
                        }
                    }
                })
            } else {
                Constant.adCounter = 1
                if (item!!.id == "0") {
                    val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                    intent.putExtra("catalog_id", "0")
                    intent.putExtra("catalog_title", "")
                    startActivity(intent)
                } else {
                    val intent = Intent(requireContext(), ViewPostActivity::class.java)
                    intent.putExtra("post_id", item.id)
                    intent.putExtra("post_title", item.title)
                    intent.putExtra("post_img", item.image)
                    intent.putExtra("add_view", true)
                    startActivity(intent)
                }
            }
        } else {
            // No ad is due yet, so the tap is counted and navigation happens straight away.
            Constant.adCounter = Constant.adCounter + 1
            if (item!!.id == "0") {
                val intent = Intent(requireContext(), CatalogPostActivity::class.java)
                intent.putExtra("catalog_id", "0")
                intent.putExtra("catalog_title", "")
                startActivity(intent)
            } else {
                val intent = Intent(requireContext(), ViewPostActivity::class.java)
                intent.putExtra("post_id", item.id)
                intent.putExtra("post_title", item.title)
                intent.putExtra("post_img", item.image)
                intent.putExtra("add_view", true)
                startActivity(intent)
            }
        }
    }

    /**
     * Top stories always open ViewPostActivity, never the catalog, and pass add_view as false on
     * every branch; the ad counting matches the other two handlers.
     */
    override fun onTopStoryClick(item: FeedItem?) {
        if (Constant.adCounter == Constant.adInterval) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()

                Constant.adCounter = 1
                mInterstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        val intent = Intent(requireContext(), ViewPostActivity::class.java)
                        intent.putExtra("post_id", item!!.id)
                        intent.putExtra("post_title", item.title)
                        intent.putExtra("post_img", item.image)
                        intent.putExtra("add_view", false)
                        startActivity(intent)
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        val intent = Intent(requireContext(), ViewPostActivity::class.java)
                        intent.putExtra("post_id", item!!.id)
                        intent.putExtra("post_title", item.title)
                        intent.putExtra("post_img", item.image)
                        intent.putExtra("add_view", false)
                        startActivity(intent)
                    }
                })
            } else {
                Constant.adCounter = 1
                val intent = Intent(requireContext(), ViewPostActivity::class.java)
                intent.putExtra("post_id", item!!.id)
                intent.putExtra("post_title", item.title)
                intent.putExtra("post_img", item.image)
                intent.putExtra("add_view", false)
                startActivity(intent)
            }
        } else {
            Constant.adCounter = Constant.adCounter + 1
            val intent = Intent(requireContext(), ViewPostActivity::class.java)
            intent.putExtra("post_id", item!!.id)
            intent.putExtra("post_title", item.title)
            intent.putExtra("post_img", item.image)
            intent.putExtra("add_view", false)
            startActivity(intent)
        }
    }

    /**
     * Empties the lists when the view is torn down, so a fragment kept on the back stack rebuilds
     * them from a fresh fetch instead of appending to old data.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        catalogs.clear()
        foryouStories.clear()
        topStories.clear()
        cache?.clear()
    }

    /**
     * Both branches of each check start the same loader; a non-empty list is cleared first, so the
     * new fetch does not append after old items. execute() queues the tasks on AsyncTask's serial
     * executor, so the three fetches run one after another in the order for-you, top, catalog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (foryouStories.size > 0) {
            foryouStories.clear()
            ForyouLoader().execute(Constant.apiUrl + "?foryou")
        } else {
            ForyouLoader().execute(Constant.apiUrl + "?foryou")
        }
        if (topStories.size > 0) {
            topStories.clear()
            TopStoryLoader().execute(Constant.apiUrl + "?top")
        } else {
            TopStoryLoader().execute(Constant.apiUrl + "?top")
        }
        if (catalogs.size > 0) {
            catalogs.clear()
            CatalogLoader().execute(Constant.apiUrl + "?catalog")
        } else {
            CatalogLoader().execute(Constant.apiUrl + "?catalog")
        }
        // The initialization status is dropped through NoOpListener, and the ad load below is
        // requested without waiting for initialization to finish.
        MobileAds.initialize(requireContext(), NoOpListener)
        mInterstitialAd = InterstitialAd(requireContext())
        // The ad unit id comes from a string resource and has to be set before loadAd is called.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial))
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * The status passed to onInitializationComplete is ignored.
     */
    private object NoOpListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {}
    }

    /**
     * Fetches the catalog list on a background thread and appends to catalogs. It returns 1 after
     * an HTTP 200 response with a JSON body and 0 otherwise.
     */
    inner class CatalogLoader : AsyncTask<String, Void, Int>() {
        /**
         * Runs on the main thread before the fetch and only logs.
         */
        override fun onPreExecute() {
            Log.d("55555", "start get data catalog")
        }

        /**
         * Only urls[0] is read. A malformed URL or a network or I/O failure lands in the outer
         * catch and leaves stat at 0.
         */
        override fun doInBackground(vararg urls: String): Int {
            var stat = 0
            try {
                val url = URL(urls[0])
                val urlConnection = url.openConnection() as HttpURLConnection
                // Reading responseCode sends the request; any status other than 200 skips parsing
                // and returns 0 with catalogs unchanged.
                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val br = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    val sb = StringBuilder()
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        // Lines are joined without separators, which does not affect JSON parsing.
                        sb.append(line)
                    }
                    br.close()
                    urlConnection.disconnect()
                    try {
                        val jsonObject = JSONObject(sb.toString())
                        // If the object has no "respones" array, optJSONArray yields null and the
                        // length() call below throws a NullPointerException, which the outer catch
                        // turns into a return of 0.
                        val jsonArray = jsonObject.optJSONArray("respones")
                        for (i in 0 until jsonArray.length()) {
                            val json = jsonArray.optJSONObject(i)
                            val feedItem = FeedItem()
                            // optString returns an empty string for a missing key, so an entry
                            // lacking cat_id still becomes a FeedItem.
                            feedItem.id = json.optString("cat_id")
                            feedItem.title = json.optString("cat_name")
                            feedItem.image = json.optString("cat_img")
                            // Appends to the list the adapter will later be built on; no adapter
                            // is attached yet at this point.
                            catalogs.add(feedItem)

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return 0
                    }
                    // stat becomes 1 on a 200 response whose body parses; a body that is not JSON
                    // returns 0 above, so no grid is set up.
                    stat = 1
                }
            } catch (e: Exception) {
                // Any non-JSON failure is only logged, and the method falls through to return stat
                // as 0.
                Log.d("jsonreult", e.localizedMessage)
            }
            return stat
        }

        override fun onPostExecute(result: Int) {
            val stat = result
            Log.d("55555", "end get data catalog")
            // activity != null means the fragment is still attached, so requireContext() below
            // does not throw. Otherwise the fetched items stay in catalogs but no grid is set up.
            if (stat == 1 && activity != null) {
                rvCatalog.setHasFixedSize(true)
                rvCatalog.itemAnimator = null
                // Three columns of variable-height cells, stacked vertically.
                rvCatalog.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                // A new adapter is built on each successful load; passing this@HomeFragment routes
                // its taps to the handlers above.
                catalogAdapter =
                    CatalogAdapter(requireContext(), catalogs, this@HomeFragment)
                rvCatalog.adapter = catalogAdapter
            }
        }
    }

    /**
     * Follows the same fetch, parse and bind flow as CatalogLoader, but reads post_id, post_name
     * and post_img into topStories and lays them out in two columns.
     */
    inner class TopStoryLoader : AsyncTask<String, Void, Int>() {
        override fun onPreExecute() {
            Log.d("55555", "start get data top story")
        }

        override fun doInBackground(vararg urls: String): Int {
            var stat = 0
            try {
                val url = URL(urls[0])
                val urlConnection = url.openConnection() as HttpURLConnection
                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val br = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    val sb = StringBuilder()
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    br.close()
                    urlConnection.disconnect()
                    try {
                        val jsonObject = JSONObject(sb.toString())
                        val jsonArray = jsonObject.optJSONArray("respones")
                        for (i in 0 until jsonArray.length()) {
                            val json = jsonArray.optJSONObject(i)
                            val feedItem = FeedItem()
                            // ForyouLoader reads the same post_* keys, so both story lists hold
                            // items of one shape.
                            feedItem.id = json.optString("post_id")
                            feedItem.title = json.optString("post_name")
                            feedItem.image = json.optString("post_img")
                            topStories.add(feedItem)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // A body that is not valid JSON ends the task with 0, so rvTop keeps no
                        // adapter.
                        return 0
                    }
                    stat = 1
                }
            } catch (e: Exception) {
                Log.d("jsonreult", e.localizedMessage)
            }
            return stat
        }

        override fun onPostExecute(result: Int) {
            val stat = result
            Log.d("55555", "end get data top story")
            // The attachment check keeps requireContext() from throwing after the fragment has
            // left its activity.
            if (stat == 1 && activity != null) {
                rvTop.setHasFixedSize(true)
                rvTop.itemAnimator = null
                // Two columns here, against three for the catalog and for-you grids.
                rvTop.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                topAdapter =
                    TopAdapter(requireContext(), topStories, this@HomeFragment)
                rvTop.adapter = topAdapter
            }
        }
    }

    /**
     * Works like TopStoryLoader but fills foryouStories and uses a three-column grid;
     * onForyouClick treats an item whose post_id is "0" as a link to the catalog list.
     */
    inner class ForyouLoader : AsyncTask<String, Void, Int>() {
        override fun onPreExecute() {
            Log.d("55555", "start get data foryou story")
        }

        override fun doInBackground(vararg urls: String): Int {
            var stat = 0
            try {
                val url = URL(urls[0])
                val urlConnection = url.openConnection() as HttpURLConnection
                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val br = BufferedReader(InputStreamReader(urlConnection.inputStream))
                    val sb = StringBuilder()
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    br.close()
                    urlConnection.disconnect()
                    try {
                        val jsonObject = JSONObject(sb.toString())
                        val jsonArray = jsonObject.optJSONArray("respones")
                        for (i in 0 until jsonArray.length()) {
                            val json = jsonArray.optJSONObject(i)
                            val feedItem = FeedItem()
                            feedItem.id = json.optString("post_id")
                            feedItem.title = json.optString("post_name")
                            feedItem.image = json.optString("post_img")
                            foryouStories.add(feedItem)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return 0
                    }
                    // stat becomes 1 only after every array entry has been added to foryouStories.
                    stat = 1
                }
            } catch (e: Exception) {
                Log.d("jsonreult", e.localizedMessage)
            }
            return stat
        }

        override fun onPostExecute(result: Int) {
            val stat = result
            Log.d("55555", "end get data foryou story")
            // This task is queued first in onViewCreated, so on the serial executor its grid is
            // normally bound before the other two.
            if (stat == 1 && activity != null) {
                rvForyou.setHasFixedSize(true)
                rvForyou.itemAnimator = null
                rvForyou.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                // The adapter reads foryouStories as filled above; its taps arrive in this
                // fragment's click handlers.
                foryouAdapter =
                    PostAdapter(requireContext(), foryouStories, this@HomeFragment)
                rvForyou.adapter = foryouAdapter
            }
        }

    }
}
