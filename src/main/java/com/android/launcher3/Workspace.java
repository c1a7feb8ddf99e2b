/*
 * A ViewPager holding the home pages, which setPages builds from an optional custom content view
 * and the workspace page. A page-change listener registered at construction tells the custom
 * content view whether it is now the selected page, so it hears when it enters view and when it
 * leaves. setPages must run before any scrolling or page query.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.horoscope.CustomContentView;

/**
 * The home screen's pages: the custom content (−1) page, when there is one, left of the
 * workspace page. The custom content page is told when it comes into view and when it leaves.
 */
public class Workspace extends ViewPager {

    @Nullable
    private CustomContentView customContent;

    public Workspace(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 is the custom content only when that content exists; with the
                // workspace page alone, customContent is null and nothing is told.
                if (customContent != null) {
                    customContent.onVisibilityChanged(position == 0);
                }
            }
        });
    }

    /** Shows the pages, customContent (may be null) first, and opens on the workspace page. */
    public void setPages(@Nullable CustomContentView customContent, @NonNull View workspacePage) {
        this.customContent = customContent;
        View[] pages = customContent != null ? new View[]{customContent, workspacePage} : new View[]{workspacePage};
        setAdapter(new ViewPagesAdapter(pages));
        // The last index is always the workspace page: index 1 with custom content and index 0
        // without it.
        setCurrentItem(pages.length - 1, false);
    }

    public boolean hasCustomContent() {
        return customContent != null;
    }

    @Nullable
    public CustomContentView getCustomContent() {
        return customContent;
    }

    /** Scrolls one page to the left, onto the custom content from the workspace page. */
    public void scrollLeft() {
        // On the first page the index becomes -1, which ViewPager clamps to 0, so scrolling left
        // there does nothing.
        setCurrentItem(getCurrentItem() - 1, true);
    }
}
