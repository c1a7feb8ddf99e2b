package app.horoscope

import android.content.ContentResolver
import android.provider.Settings

/** Whether ads are off on this device. */
object AdSettings {
    /** Ads are off on Firebase Test Lab devices, which set this system setting to "true". */
    @JvmStatic
    fun isDisabled(resolver: ContentResolver): Boolean =
        "true" == Settings.System.getString(resolver, "firebase.test.lab")
}
