/*
 * Keeps the current video list and one Glide request manager for all rows. Subclasses make the row
 * holders through the inflater overload. Binding hands each video to its holder and sends the
 * row's taps to source.
 */
package common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.videoplayer.lib.model.Video
import com.bumptech.glide.Glide

/** A list of videos; a tap on a row goes to [source]. Subclasses make the rows. */
abstract class VideoListAdapter(context: Context, private val source: VideoDataSource) :
    RecyclerView.Adapter<VideoViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val requestManager = Glide.with(context)
    private var items: List<Video> = emptyList()

    abstract fun onCreateViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup, type: Int): VideoViewHolder

    fun setItems(videos: List<Video>) {
        // The caller's list is kept as it is, not copied, and every row is redrawn.
        items = videos
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateViewHolder(inflater, parent, viewType)

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = items[position]
        holder.bind(video, requestManager)
        // The position is read at tap time, while video is the one captured when the row was
        // bound.
        holder.itemView.setOnClickListener { source.onItemClick(holder.bindingAdapterPosition, video) }
    }
}
