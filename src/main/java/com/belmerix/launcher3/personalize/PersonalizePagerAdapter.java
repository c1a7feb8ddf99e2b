/*
 * Feeds the personalize ViewPager a single page, the wallpaper collections fragment, through the
 * activity's fragment manager.
 */
package com.belmerix.launcher3.personalize;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

/** The tabs of the personalize screen: the wallpaper collections. */
public class PersonalizePagerAdapter extends FragmentPagerAdapter {

    public PersonalizePagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position is always 0 while getCount returns 1. The pager asks again only when it has no
        // stored fragment for that page.
        return WallpapersCollectionsFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
