/*
 * Displays FeedItem entries as image-and-title rows and passes a tapped row's item to the hosting
 * screen's catalog click handler. RecyclerView builds each row from the catalog layout, binds it
 * by position from the list, and clears the row's Glide load when the row is recycled. Binding and
 * clicks both index the same list, so the list must not change without notifying the adapter.
 */
package app.feed.adapter

import app.feed.model.FeedItem
import app.feed.ui.FeedScreen
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.QuaveVex.dietfood.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class CatalogAdapter(
        private val context: Context,
        private val feedItemList: List<FeedItem>,
        private val listener: CatalogListener
) : RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder>() {

    inner class CatalogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.item_photo_iv)
        val name: TextView = view.findViewById(R.id.name)

        init {
            view.setOnClickListener {
                // Position is read at tap time rather than at bind time, so the item matches the
                // row's current place in the list.
                val news = feedItemList[adapterPosition]
                // The listener is expected to be the hosting screen
                (listener as FeedScreen).onCatalogClick(news)
            }
        }
    }

    override fun onViewRecycled(holder: CatalogViewHolder) {
        // Cancels any pending load into the reused ImageView, so an image fetched for an older row
        // cannot land in a new one.
        Glide.with(context).clear(holder.photo)
    }

    override fun onBindViewHolder(customViewHolder: CatalogViewHolder, position: Int) {
        val news = feedItemList[position]
        // A null or empty URL or title skips the image load and leaves the title empty.
        if (!TextUtils.isEmpty(news.image) && !TextUtils.isEmpty(news.title)) {
            val requestOptions = RequestOptions()
            requestOptions.placeholder(R.drawable.placeholder)
            requestOptions.error(R.drawable.placeholder)
            // The placeholder shows while loading and after a failed load, and is applied as a
            // default on the RequestManager for this context. With no size override, the image is
            // sized to the view.
            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(news.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(customViewHolder.photo)

            customViewHolder.name.text = news.title
        } else {
            customViewHolder.name.text = ""
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CatalogAdapter.CatalogViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_catalog, viewGroup, false)
        return CatalogViewHolder(view)
    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

    /**
     * Declares no methods, so taps reach the host only through the FeedScreen cast in the holder.
     */
    interface CatalogListener
}
