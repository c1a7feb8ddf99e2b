package app.horoscope

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/** Lifts [appBar] to [maxElevation] while the list is scrolled away from its top, else [minElevation]. */
class AppBarScrollListener(
    private val appBar: AppBarLayout,
    private val minElevation: Int,
    private val maxElevation: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        appBar.elevation = (if (recyclerView.canScrollVertically(-1)) maxElevation else minElevation).toFloat()
    }
}
