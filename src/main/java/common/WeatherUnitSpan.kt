/*
 * Changes both the size and the baseline shift in the measure and draw passes, so the laid-out
 * width matches what is drawn.
 */
package common

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** The degree unit after a temperature: drawn at [scale] of the text size, raised to the top of the digits. */
class WeatherUnitSpan(private val scale: Float) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        val size = paint.textSize
        paint.textSize = size * scale
        // With a size of 40 and a scale of 0.5, the text becomes 20 and the shift grows by 10.
        paint.baselineShift += (size * (1 - scale) / 2).toInt()
    }
}
