/*
 * Shows the video backend's list and hands taps and searches to other screens. onCreate sets up
 * the toolbar, the search field and the list adapter, then observes the view model's videos. Each
 * result hides the progress bar, fills the adapter and picks the empty-state text. onItemClick
 * overrides the base activity's tap callback and starts the player.
 */
package com.belmerix.videoplayer.lib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.videoplayer.lib.model.Video
import com.home.horoscope.R
import common.SearchViewModel
import common.VideoListAdapter
import common.VideoViewHolder

/** The video backend's videos; a tap plays one, the search field opens VideosSearchActivity. */
class VideosListActivity : BaseVideoActivity() {
    /**
     * Obtained through viewModels, so it is scoped to this activity and outlives configuration
     * changes; a rotation observes the same videos data again.
     */
    private val viewModel by viewModels<SearchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpl_activity_videos_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Submitting a query opens the search screen and returns true, so the field handles it no
        // further. Text changes return false and leave the field's own behaviour in place.
        findViewById<SearchView>(R.id.search_field)!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                VideosSearchActivity.launch(this@VideosListActivity, query)
                return true
            }

            override fun onQueryTextChange(newText: String) = false
        })
        val adapter = object : VideoListAdapter(this, this) {
            override fun onCreateViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup, type: Int) =
                VideoViewHolder(inflater.inflate(R.layout.vpl_video_list_item, viewGroup, false))
        }
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        // A null result or a null body clears the list and selects the service-unavailable text; a
        // body with no videos selects the no-results text. The text shows only when the list is
        // empty, so a body of 3 videos hides it.
        viewModel.videos().observe(this) { result ->
            findViewById<ProgressBar>(R.id.progress_bar)!!.visibility = View.GONE
            val videos = result?.body()?.videos.orEmpty()
            adapter.setItems(videos)
            findViewById<TextView>(R.id.empty_text)!!.apply {
                setText(if (result?.body() == null) R.string.vpl_error_service_unavailable else R.string.vpl_no_results)
                visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onItemClick(position: Int, video: Video) = VideoPlayerActivity.launch(this, video, true)

    override fun getScreenName() = "videos_list"
}
