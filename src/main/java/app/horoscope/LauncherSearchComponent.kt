/*
 * Hilt entry point installed in the activity component. It is obtained from an activity's
 * component, and calling inject fills the injected fields of a LauncherSearchActivity.
 */
package app.horoscope

import com.belmerix.launcher3.search.LauncherSearchActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** The activity component's injector for LauncherSearchActivity, which LauncherSearchBaseActivity casts to. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface LauncherSearchComponent {
    fun inject(activity: LauncherSearchActivity)
}
