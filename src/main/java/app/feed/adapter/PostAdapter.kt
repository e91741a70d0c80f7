/*
 * Binds FeedItem entries to post rows showing an image and a title, and hands a tapped row's item
 * to the hosting screen's onForyouClick. Rows are inflated from the post layout, filled by
 * position, and have their Glide load cleared on recycle. The list is indexed by position in both
 * binding and clicks, so any change to it needs the matching adapter notification.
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

class PostAdapter(
        private val context: Context,
        private val feedItemList: List<FeedItem>,
        private val listener: PostListener
) : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {

    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.item_photo_iv)
        val name: TextView = view.findViewById(R.id.name)

        init {
            view.setOnClickListener {
                // adapterPosition gives the row's place when it is tapped, not when it was bound.
                val news = feedItemList[adapterPosition]
                // The listener is expected to be the hosting screen
                (listener as FeedScreen).onForyouClick(news)
            }
        }
    }

    override fun onViewRecycled(holder: PostViewHolder) {
        // Stops any load still headed for this ImageView before another item reuses it.
        Glide.with(context).clear(holder.photo)
    }

    override fun onBindViewHolder(customViewHolder: PostViewHolder, position: Int) {
        val news = feedItemList[position]
        // Rows with a null or empty URL or title get no image load and an empty title.
        if (!TextUtils.isEmpty(news.image) && !TextUtils.isEmpty(news.title)) {
            val requestOptions = RequestOptions()
            requestOptions.placeholder(R.drawable.placeholder)
            requestOptions.error(R.drawable.placeholder)
            // The placeholder covers both loading and error, and DiskCacheStrategy.ALL keeps both
            // the source and the decoded image on disk. The override decodes the image at 180 by
            // 180 pixels, whatever the view's size.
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

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PostAdapter.PostViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_post, viewGroup, false)
        return PostViewHolder(view)
    }

    override fun getItemCount(): Int {
        return feedItemList.size
    }

    /**
     * Has no methods, so click handling depends entirely on the FeedScreen cast.
     */
    interface PostListener
}
