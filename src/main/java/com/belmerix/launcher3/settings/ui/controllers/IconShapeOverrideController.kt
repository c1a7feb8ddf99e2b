/*
 * A settings controller whose setting is visible only when Utilities.ATLEAST_OREO is true; the
 * value is read once, when the controller is built.
 */
package com.belmerix.launcher3.settings.ui.controllers

import android.content.Context
import androidx.annotation.Keep
import com.android.launcher3.Utilities
import app.SettingsController

@Keep
class IconShapeOverrideController(context: Context) : SettingsController(context) {
    override val isVisible: Boolean = Utilities.ATLEAST_OREO
}
