package com.belmerix.launcher3.tarot.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** The tarot screens' header: a title over a subtitle (the subtitle is hidden while empty). */
class TarotHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val title = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, android.R.style.TextAppearance_Large)
    }
    private val subtitle = TextView(context).apply { visibility = GONE }

    init {
        orientation = VERTICAL
        addView(title)
        addView(subtitle)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setSubtitle(text: String?) {
        subtitle.text = text
        subtitle.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
