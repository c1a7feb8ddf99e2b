/*
 * Backs a ViewPager with a fixed array of views that were built beforehand. Each position maps to
 * one view, which is attached when the pager asks for it and detached when the pager drops it.
 */
package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** A pager's pages: the given views, in order. */
public class ViewPagesAdapter extends PagerAdapter {

    private final View[] pages;

    public ViewPagesAdapter(View... pages) {
        // The varargs array is stored directly, so its length fixes the page count; a call with no
        // views gives a pager with no pages.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The views themselves are the keys instantiateItem returns, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; the array still holds it, so the same instance is added
        // again if the page comes back.
        container.removeView((View) object);
    }
}
