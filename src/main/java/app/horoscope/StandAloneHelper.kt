package app.horoscope

import android.content.Context
import com.belmerix.launcher3.welcome.WelcomePitchLauncherActivity

object StandAloneHelper {
    /** A stand-alone app has nothing left to pitch. */
    @JvmStatic
    fun onStandAloneEnabled(context: Context) {
        WelcomePitchLauncherActivity.clearPitchState(context)
    }
}
