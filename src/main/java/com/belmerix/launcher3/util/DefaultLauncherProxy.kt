package com.belmerix.launcher3.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belmerix.launcher3.welcome.DefaultLauncherActivity

/**
 * Entry to the set-as-default screens from outside a screen of the flow (the reminder
 * notification, a button): passes on its "prompt_from" and closes.
 */
class DefaultLauncherProxy : Activity() {

    companion object {
        @JvmStatic
        fun launch(context: Context, from: String) {
            context.startActivity(Intent(context, DefaultLauncherProxy::class.java)
                .putExtra("prompt_default", true)
                .putExtra("prompt_from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DefaultLauncherActivity.start(this, intent.getStringExtra("prompt_from"))
        finish()
    }
}
