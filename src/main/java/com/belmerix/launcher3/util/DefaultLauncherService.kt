package com.belmerix.launcher3.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.widget.Toast

import com.home.horoscope.R
import com.belmerix.launcher3.welcome.DefaultLauncherActivity

import app.horoscope.ServiceBinding

/**
 * Bound while a screen asks the user to pick this app as HOME: binding opens the set-as-default
 * screen for the source that bound it, with a hint unless the bind is silent.
 */
class DefaultLauncherService : Service() {

    /** The binding of one request: its source and whether the hint is left out. */
    class Connection(source: String, private val silent: Boolean) : ServiceBinding(source) {
        fun start(context: Context, intent: Intent) = bind(context, intent.putExtra("silent", silent))

        fun stop(context: Context) = unbind(context)
    }

    override fun onBind(intent: Intent): IBinder {
        if (!intent.getBooleanExtra("silent", false)) {
            Toast.makeText(this, getString(R.string.set_as_default_service_hint, getString(R.string.app_name)),
                Toast.LENGTH_LONG).show()
        }
        DefaultLauncherActivity.start(this, intent.getStringExtra("from") ?: "not_set")
        return Binder()
    }
}
