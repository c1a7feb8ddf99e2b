package app.horoscope

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between a list's (or grid's) items; with includeEdge the outer edges get the same space.
 */
class SpacingDecoration(
    private val horizontalPx: Int,
    private val verticalPx: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    constructor(px: Int) : this(px, px, false)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = horizontalPx - column * horizontalPx / spanCount
            outRect.right = (column + 1) * horizontalPx / spanCount
            if (position < spanCount) outRect.top = verticalPx
            outRect.bottom = verticalPx
        } else {
            outRect.left = column * horizontalPx / spanCount
            outRect.right = horizontalPx - (column + 1) * horizontalPx / spanCount
            if (position >= spanCount) outRect.top = verticalPx
        }
    }
}
