package app.horoscope

import android.content.Context
import com.belmerix.launcher3.util.DefaultLauncherHelper
import com.belmerix.launcher3.welcome.WelcomePitchLauncherActivity

object StandAloneHelper {
    /** A stand-alone app has nothing left to pitch and no set-as-default reminder. */
    @JvmStatic
    fun onStandAloneEnabled(context: Context) {
        WelcomePitchLauncherActivity.clearPitchState(context)
        DefaultLauncherHelper.cancelReminder(context)
    }
}
