/*
 * Shows a list of gift content fetched as JSON over the network and opens a chosen item's link.
 * onCreateView inflates the layout and starts a fresh Volley queue with a disk cache. onResume
 * checks connectivity and, when online and the content list is still empty, adds a GET request
 * whose response and error go to ContentResponseListener and ContentErrorListener, each given this
 * fragment. onDestroyView stops the queue. The contents list is shared state read through
 * getContents, and onCreateView must set it before onResume can fetch.
 */
package app.gift

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.content.Content
import app.content.GiftAdapter
import com.QuaveVex.dietfood.R
import com.QuaveVex.dietfood.util.Constant
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import java.io.File
import java.util.ArrayList

class GiftFragment : Fragment(), GiftAdapter.GiftView {

    private var rootView : View? = null
    private var recyclerView : RecyclerView? = null
    /**
     * Null until onCreateView sets an empty list; onResume only sends a request while its size is
     * 0.
     */
    private var contents : List<Content>? = null
    private var noDataLayout : LinearLayout? = null
    private var requestQueue    : RequestQueue? = null
    private var adapter         : GiftAdapter? = null

    //--------------------------------------------------------------------------------------------------


    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView starts a new queue each time
        requestQueue?.stop()
    }

    //--------------------------------------------------------------------------------------------------


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_gift, null)

        // The nullable casts let a missing view become null here; the later !! in onResume would
        // then throw.
        noDataLayout = rootView?.findViewById(R.id.nodata_layout) as LinearLayout?
        recyclerView = rootView?.findViewById(R.id.recyclerViewPromote) as RecyclerView?

        // request queue with a disk cache in "volley"
        val context: Context? = activity
        val network = BasicNetwork(HurlStack())
        // The !! throws if the fragment has no activity when the view is created.
        val cacheDir = File(context!!.cacheDir, "volley")
        val queue = RequestQueue(DiskBasedCache(cacheDir), network)
        queue.start()
        requestQueue = queue
        contents = ArrayList()

        return rootView
    }

    //--------------------------------------------------------------------------------------------------


    override fun onResume() {
        super.onResume()

        val context: Context = activity!!
        var netactive = true
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            // Counts as offline when there is no active network info, or when it is neither
            // connected nor connecting; any exception from the lookup also counts as offline.
            if (ni == null || !ni.isConnected && !ni.isConnectedOrConnecting)
                netactive = false
        } catch (ex: Exception) {
            netactive = false
        }

        if (netactive) { //online
            noDataLayout!!.visibility = View.GONE

            // A null list gives null == 0, which is false, so no request is sent.
            if (contents?.size == 0) {
                // The package name is appended directly to giftUrl, with no separator added.
                val path = Constant.giftUrl + activity!!.packageName
                requestQueue!!.add(JsonObjectRequest(
                        0, // GET
                        path,null, ContentResponseListener(this),
                        ContentErrorListener(this)
                ))
            }
        } else {
            noDataLayout!!.visibility = View.VISIBLE
        }

    }

    //--------------------------------------------------------------------------------------------------
    override fun openContent(content:Content) {

        try {
            activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.url)))
        } catch (e: ActivityNotFoundException) {
            // No store app: the market link opens as its web page.
            activity!!.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(content.url.replace("market://", "http://play.google.com/store/apps/"))))
        }
    }

    //--------------------------------------------------------------------------------------------------


    fun getContents() : List<Content>? {
        // Returns the field's own list reference, so callers see later changes to it.
        return contents
    }


}
