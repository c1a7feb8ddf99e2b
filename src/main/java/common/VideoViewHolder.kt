/*
 * Fills one video row; bind is open so subclasses can extend it, and badge is public so they can
 * restyle it.
 */
package common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.videoplayer.lib.model.Video
import com.bumptech.glide.RequestManager
import com.home.horoscope.R

/** A video row: thumbnail, title and a badge with its provider. */
open class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)!!
    private val title: TextView = itemView.findViewById(R.id.title)!!
    val badge: TextView = itemView.findViewById(R.id.badge)!!

    /**
     * A null video leaves the title and badge empty, hides the badge and passes null to Glide.
     */
    open fun bind(video: Video?, requestManager: RequestManager) {
        title.text = video?.title
        badge.text = video?.provider
        // The badge shows only for a non-empty provider, so rows without one keep no empty badge.
        badge.visibility = if (video?.provider.isNullOrEmpty()) View.GONE else View.VISIBLE
        requestManager.load(video?.thumbnail).placeholder(R.drawable.ic_placeholder_loading)
            .error(R.drawable.ic_placeholder_error).into(thumbnail)
    }
}
