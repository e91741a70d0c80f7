/*
 * Lists FeedItem entries as image-and-title rows and reports a tapped row's item through
 * PostCatalogListener.onItemClick. Rows come from the post catalog layout, are filled by position
 * from the list, and have their Glide request cleared when recycled. The listener is called only
 * through its interface, so any implementation of PostCatalogListener can receive the clicks.
 */
package app.feed.adapter

import app.feed.model.FeedItem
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

class PostCatalogAdapter(
        private val context: Context,
        private val feedItemList: List<FeedItem>,
        private val listener: PostCatalogListener
) : RecyclerView.Adapter<PostCatalogAdapter.PostCatalogViewHolder>() {

    inner class PostCatalogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.item_photo_iv)
        val name: TextView = view.findViewById(R.id.name)

        init {
            view.setOnClickListener {
                // Looks up the item by the holder's current adapter position at the moment of the
                // tap.
                val news = feedItemList[adapterPosition]
                listener.onItemClick(news)
            }
        }
    }

    override fun onViewRecycled(holder: PostCatalogViewHolder) {
        // Clearing drops any pending load and lets Glide release the image before the view is
        // bound to another item.
        Glide.with(context).clear(holder.photo)
    }

    override fun onBindViewHolder(customViewHolder: PostCatalogViewHolder, position: Int) {
        val news = feedItemList[position]
        // A null or empty URL or title leaves the row without an image load, with an empty title.
        if (!TextUtils.isEmpty(news.image) && !TextUtils.isEmpty(news.title)) {
            val requestOptions = RequestOptions()
            requestOptions.placeholder(R.drawable.placeholder)
            requestOptions.error(R.drawable.placeholder)
            // The placeholder and error drawables become defaults on the RequestManager for this
            // context. The 180 by 180 override fixes the decoded size regardless of the view.
            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(news.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(180, 180)
                    .into(customViewHolder.photo)
            customViewHolder.name.text = news.title
        } else {
            customViewHolder.name.text = ""
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PostCatalogAdapter.PostCatalogViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_post_catalog, viewGroup, false)
        return PostCatalogViewHolder(view)
    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

    /**
     * This is the only listener type among these adapters that declares a method, and the host
     * receives the tapped FeedItem through it.
     */
    interface PostCatalogListener {
        fun onItemClick(news: FeedItem)
    }
}
