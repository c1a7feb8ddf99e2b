package app.horoscope

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Adds [inset] above and below the rows for which [applyInsets] says so (e.g. ad rows). */
abstract class InsetItemDecoration(private val inset: Int) : RecyclerView.ItemDecoration() {

    abstract fun applyInsets(position: Int): Boolean

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && applyInsets(position)) {
            outRect.top += inset
            outRect.bottom += inset
        }
    }
}
