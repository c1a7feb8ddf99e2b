/*
 * A ViewPager whose swiping can be switched off through the pagingEnabled layout attribute or
 * property; only touch is blocked, so changing the page from code still works.
 */
package com.belmerix.launcher3.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.android.launcher3.R

class SwipeDisableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var pagingEnabled: Boolean = true

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeDisableViewPager)
        // If the attribute is absent, paging stays enabled.
        pagingEnabled = typedArray.getBoolean(R.styleable.SwipeDisableViewPager_pagingEnabled, pagingEnabled)
        typedArray.recycle()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // With paging off, && skips the superclass, so no drag starts and child views keep the
        // touch.
        return this.pagingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return this.pagingEnabled && super.onTouchEvent(event)
    }
}
