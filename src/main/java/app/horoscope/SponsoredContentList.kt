package app.horoscope

import androidx.recyclerview.widget.RecyclerView

/** A list of sponsored articles; its host hears of its scrolling. */
object SponsoredContentList {
    interface ScrollListener {
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    }
}
