/*
 * Scroll listener that asks for the next page when a downward scroll nears the end of a list laid
 * out by a LinearLayoutManager. The loading flag gates the calls: onLoadMore sets it, and
 * onLoadComplete clears it.
 */
package app.horoscope

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] when the list is scrolled down to within [VISIBLE_THRESHOLD] rows of its end.
 * [onLoadMore] returns whether it started a load; while one runs no further call is made, until
 * [onLoadComplete].
 */
class InfiniteScrollListener(
    private val recyclerView: RecyclerView,
    private val onLoadMore: () -> Boolean
) : RecyclerView.OnScrollListener() {

    private var loading = false

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and layout passes with no movement never trigger a load.
        if (loading || dy <= 0) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // With 40 items, a load is asked for once the last visible position is 35 or more.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - VISIBLE_THRESHOLD) {
            // When onLoadMore returns false, the flag stays clear and the next downward scroll
            // asks again.
            loading = onLoadMore()
        }
    }

    fun onLoadComplete() {
        loading = false
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
