/*
 * The base controller keeps the preference visible; subclasses override isVisible to hide it.
 */
package app

import android.content.Context

/** Decides whether a controlled preference is shown; subclasses are created by name from the preference XML. */
open class SettingsController(val context: Context) {
    open val isVisible: Boolean = true
}
