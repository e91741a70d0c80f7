/*
 * Binds the gift list's apps to list_item_gift rows, each with the app's name and its icon loaded
 * by Glide, and passes a tapped row's Content to the GiftView, which decides how to open it.
 */
package app.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.QuaveVex.dietfood.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GiftAdapter(
        private val context: Context,
        private val contents: List<Content>,
        private val giftView: GiftView
) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {

    inner class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_photo_iv)
        val name: TextView = view.findViewById(R.id.name)

        init {
            // The position is read at tap time, not when the holder is made, because one holder is
            // reused for different rows as the list scrolls.
            view.setOnClickListener { giftView.openContent(contents[adapterPosition]) }
        }
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val content = contents[position]
        // The placeholder shows while the icon loads and stays if loading fails, so a row never
        // lacks an image.
        Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
                .load(content.icon)
                .into(holder.icon)
        holder.name.text = content.name
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GiftViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_gift, viewGroup, false)
        return GiftViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contents.size
    }

    interface GiftView {
        fun openContent(content: Content)
    }
}
