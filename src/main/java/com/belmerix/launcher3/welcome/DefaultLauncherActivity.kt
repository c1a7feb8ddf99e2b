package com.belmerix.launcher3.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

import com.belmerix.launcher3.util.DefaultLauncherActivityHomeChooser
import com.belmerix.launcher3.util.DefaultLauncherActivityHomeRole

/** Opens the set-as-default screen of this Android version: the HOME role (10+) or the HOME chooser. */
object DefaultLauncherActivity {
    @JvmStatic
    fun start(context: Context, from: String?) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DefaultLauncherActivityHomeRole.createIntent(context, from)
        } else {
            DefaultLauncherActivityHomeChooser.createIntent(context, from)
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
