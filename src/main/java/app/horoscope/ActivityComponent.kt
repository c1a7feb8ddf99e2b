/*
 * A Hilt entry point on the activity component; calling its method fills CustomContentActivity's
 * injected fields from that component's bindings.
 */
package app.horoscope

import com.belmerix.launcher3.custom.CustomContentActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent as HiltActivityComponent

/** The activity component's injector for CustomContentActivity, which CustomContentBaseActivity casts to. */
@EntryPoint
@InstallIn(HiltActivityComponent::class)
interface ActivityComponent {
    fun injectCustomContentActivity(activity: CustomContentActivity)
}
