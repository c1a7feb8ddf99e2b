/*
 * Receives the tapped row's position and the video bound to that row.
 */
package common

import com.belmerix.videoplayer.lib.model.Video

/** Where a video list's taps go. */
interface VideoDataSource {
    fun onItemClick(position: Int, video: Video)
}
