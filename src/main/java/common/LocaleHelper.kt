/*
 * Hands callers back the very context they pass in, with nothing changed.
 */
package common

import android.content.Context

object LocaleHelper {
    /** The context in the app's language: the app has no language setting of its own, so the device's. */
    fun wrapContext(context: Context): Context = context
}
