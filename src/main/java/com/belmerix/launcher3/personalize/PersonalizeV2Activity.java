/*
 * Hosts the personalization pages in a ViewPager that is tied to a TabLayout in both directions,
 * opening on the page named by the intent's "page" extra. A fresh launch may start an activity
 * carried in the "forward_intent" extra, and so may a new intent delivered to the running
 * activity.
 */
package com.belmerix.launcher3.personalize;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belmerix.launcher3.feature.LauncherFeatureActivity;

import app.horoscope.AppLogger;

public class PersonalizeV2Activity extends LauncherFeatureActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PersonalizePagerAdapter adapter = new PersonalizePagerAdapter(this);

        setContentView(com.home.horoscope.R.layout.activity_personalize_v2);

        viewPager = findViewById(com.home.horoscope.R.id.view_pager);
        TabLayout tabLayout = findViewById(com.home.horoscope.R.id.tab_layout);

        // The two listeners keep tabs and pages in step: swiping selects the matching tab, and
        // tapping a tab scrolls the pager.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Without a "page" extra, the first page (index 0) is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));

        handleForwardIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The null check guards a pager that has not been created yet, and an intent without the
        // extra keeps the current page.
        if (intent != null && intent.hasExtra("page") && viewPager != null) {
            int page = intent.getIntExtra("page", 0);
            viewPager.setCurrentItem(page, true);
        }

        handleForwardIntent(intent);
    }

    @Override
    public String getScreenName() {
        return "wallpapers";
    }

    private void handleForwardIntent(Intent intent) {
        try {
            // Only forward intents handed over by an activity of this app.
            ComponentName component = getCallingActivity();
            if (component != null && component.getPackageName().equals(getPackageName())) {
                if (intent != null && intent.hasExtra("forward_intent")) {
                    Intent forwardIntent = intent.getParcelableExtra("forward_intent");
                    if (forwardIntent != null) {
                        // The extra is removed first so that handling the same intent again cannot
                        // start the forwarded activity a second time.
                        intent.removeExtra("forward_intent");
                        startActivity(forwardIntent);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.d("handleForwardIntent: error handling forward intent, %s", e.getMessage());
        }
    }
}
