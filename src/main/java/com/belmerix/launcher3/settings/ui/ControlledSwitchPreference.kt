/*
 * A switch preference that also acts as a Controlled item, handing back the SettingsController
 * held by a delegate built from the same context and XML attributes it was inflated with.
 */
package com.belmerix.launcher3.settings.ui

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreference
import app.Controlled
import app.SettingsController

class ControlledSwitchPreference(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreference(context, attrs), Controlled {

    private val controllerDelegate: Controlled.ControllerDelegate = Controlled.ControllerDelegate(context, attrs)

    override fun getController(): SettingsController = controllerDelegate.controller
}
