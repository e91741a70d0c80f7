/*
 * Any failed gift request shows nodata_layout; if the fragment no longer has a view, as after
 * leaving the page, nothing happens.
 */
package app.gift

import android.view.View
import com.QuaveVex.dietfood.R
import com.android.volley.Response
import com.android.volley.VolleyError

/** Shows the no-data layout when the gift list can't be had. */
class ContentErrorListener(private val fragment: GiftFragment) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        fragment.view?.findViewById<View>(R.id.nodata_layout)?.visibility = View.VISIBLE
    }
}
