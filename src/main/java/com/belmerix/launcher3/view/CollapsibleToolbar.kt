/*
 * Once attached inside an AppBarLayout, registers for its scroll offset and drives this
 * MotionLayout's transition progress from it: 0 when fully expanded, 1 when fully collapsed.
 */
package com.belmerix.launcher3.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

class CollapsibleToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : MotionLayout(context, attrs, defStyle), AppBarLayout.OnOffsetChangedListener {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parent = parent
        if (parent is AppBarLayout) {
            parent.addOnOffsetChangedListener(this)
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Offsets run from 0 down to minus the scroll range, so a range of 200 and an offset of
        // -50 give progress 0.25.
        val progress = -verticalOffset.toFloat() / appBarLayout!!.totalScrollRange.toFloat()
        setProgress(progress)
    }
}
