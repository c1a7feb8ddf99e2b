/*
 * Vibrates once for the given milliseconds at default amplitude. It does nothing when there is no
 * Vibrator service or the device has no vibrator.
 */
package app.horoscope

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short tap of the vibrator (needs the VIBRATE permission). */
object Haptics {
    @JvmStatic
    fun vibrate(context: Context, millis: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
