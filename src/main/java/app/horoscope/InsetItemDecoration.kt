/*
 * Item decoration that pads only the rows a subclass picks through applyInsets. The padding is
 * added to whatever offsets the RecyclerView passes in.
 */
package app.horoscope

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [inset] above and below, and [horizontal] left and right of, the rows for which
 * [applyInsets] says so (e.g. ad rows).
 */
abstract class InsetItemDecoration(private val horizontal: Int, private val inset: Int) : RecyclerView.ItemDecoration() {

    /**
     * Vertical spacing only; the horizontal inset is 0.
     */
    constructor(inset: Int) : this(0, inset)

    abstract fun applyInsets(position: Int): Boolean

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, gets no inset.
        if (position != RecyclerView.NO_POSITION && applyInsets(position)) {
            // The insets are added rather than assigned, so offsets already in outRect are kept.
            outRect.top += inset
            outRect.bottom += inset
            outRect.left += horizontal
            outRect.right += horizontal
        }
    }
}
