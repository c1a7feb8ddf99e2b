/*
 * Resolves three fixed components of one package through the package manager, each by explicit
 * component, and keeps only those that resolve, in declaration order.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

class DefaultActivitiesList extends ArrayList<ResolveInfo> {
    private List<ComponentName> expectedActivities = new ArrayList<>();

    DefaultActivitiesList(PackageManager pm) {
        expectedActivities.add(new ComponentName("com.home.horoscope", "com.belmerix.launcher3.custom.CustomContentActivity"));
        expectedActivities.add(new ComponentName("com.home.horoscope", "com.belmerix.apps.cpa.ui.TabbedMarketActivity"));
        expectedActivities.add(new ComponentName("com.home.horoscope", "com.belmerix.launcher3.personalize.PersonalizeV2Activity"));
        for (ComponentName componentName : expectedActivities) {
            ResolveInfo resolveInfo = pm.resolveActivity(new Intent().setComponent(componentName), 0);
            // A component that fails to resolve is skipped, so the list can hold anywhere from
            // none to all three entries.
            if (resolveInfo != null) {
                add(resolveInfo);
            }
        }
    }
}
