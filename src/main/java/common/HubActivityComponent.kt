/*
 * Hilt entry point on the activity component; its single method fills HubActivity's injected
 * members.
 */
package common

import com.belmerix.launcher3.util.HubActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** The activity component's injector for HubActivity, which InjectableActivity casts to. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface HubActivityComponent {
    fun injectHubActivity(activity: HubActivity)
}
