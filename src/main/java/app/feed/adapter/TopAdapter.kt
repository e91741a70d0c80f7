/*
 * Shows FeedItem entries as ranked rows with an image, a title and a one-based number, and passes
 * a tapped row's item to the hosting screen's onTopStoryClick. Rows are inflated from the top
 * layout, bound by position, and have their Glide load cleared when recycled. The rank comes from
 * the list position alone, so the list's order is the ranking.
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

class TopAdapter(
        private val context: Context,
        private val feedItemList: List<FeedItem>,
        private val listener: TopListener
) : RecyclerView.Adapter<TopAdapter.TopViewHolder>() {

    inner class TopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.item_photo_iv)
        val name: TextView = view.findViewById(R.id.name)
        /**
         * Holds the rank shown beside the row.
         */
        val number: TextView = view.findViewById(R.id.number)

        init {
            view.setOnClickListener {
                // Read at tap time, so the item matches the row's current position.
                val news = feedItemList[adapterPosition]
                // The listener is expected to be the hosting screen
                (listener as FeedScreen).onTopStoryClick(news)
            }
        }
    }

    override fun onViewRecycled(holder: TopViewHolder) {
        // Cancels the row's pending image request, so a reused view does not receive a picture
        // meant for an earlier item.
        Glide.with(context).clear(holder.photo)
    }

    override fun onBindViewHolder(customViewHolder: TopViewHolder, position: Int) {
        val news = feedItemList[position]
        // A null or empty URL or title skips the image and leaves the title and rank empty.
        if (!TextUtils.isEmpty(news.image) && !TextUtils.isEmpty(news.title)) {
            // apply sets both drawables on the new options object; they show while the image loads
            // and after a failed load.
            val requestOptions = RequestOptions().apply {
                placeholder(R.drawable.placeholder)
                error(R.drawable.placeholder)
            }
            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(news.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(180, 180)
                    .into(customViewHolder.photo)
            customViewHolder.name.text = news.title
            // The rank is the position plus one, so position 0 shows 1. Skipped rows still use up
            // a number: if position 2 is skipped, position 3 shows 4.
            customViewHolder.number.text = (position + 1).toString()
        } else {
            customViewHolder.name.text = ""
            // The rank is cleared too, because a reused view may still hold the previous row's
            // number.
            customViewHolder.number.text = ""
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopAdapter.TopViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_top, viewGroup, false)
        return TopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

    /**
     * Declares no methods, so clicks depend on the FeedScreen cast.
     */
    interface TopListener
}
