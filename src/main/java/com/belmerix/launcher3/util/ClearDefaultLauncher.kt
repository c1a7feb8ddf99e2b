package com.belmerix.launcher3.util

import android.app.Activity
import android.os.Bundle

/**
 * Placeholder HOME activity, disabled in the manifest. Toggling it makes the system forget the
 * preferred HOME (see DefaultLauncherHelper.setWelcomeAsHome); if ever opened it just closes.
 */
class ClearDefaultLauncher : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
