/*
 * Appends each entry of the answer's respones array to the fragment's own content list, then shows
 * that list in recyclerViewPromote through a GiftAdapter whose clicks go back to the fragment.
 * Without a fragment view or that array nothing is shown.
 */
package app.gift

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.Content
import app.content.GiftAdapter
import com.QuaveVex.dietfood.R
import com.android.volley.Response
import org.json.JSONObject

/** Fills the gift page with the apps of the answer. */
class ContentResponseListener(private val fragment: GiftFragment) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        val rootView = fragment.view ?: return
        val contents = fragment.getContents() as ArrayList<Content>
        val jsonArray = response.optJSONArray("respones") ?: return
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.getJSONObject(i)
            contents.add(Content(json.optString("name"), json.optString("icon"), json.optString("url")))
        }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewPromote)
        // Layout and adapter are set only here, so an offline page keeps none.
        recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        recyclerView.adapter = GiftAdapter(fragment.requireContext(), contents, fragment)
    }
}
