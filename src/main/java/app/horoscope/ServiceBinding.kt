package app.horoscope

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Keeps a service bound while a screen needs it. The name goes to the service as the "from" extra,
 * so it knows who bound it.
 */
open class ServiceBinding(private val name: String) : ServiceConnection {
    private var bound = false

    fun bind(context: Context, intent: Intent) {
        bound = context.bindService(intent.putExtra("from", name), this, Context.BIND_AUTO_CREATE)
    }

    fun isBound(): Boolean = bound

    fun unbind(context: Context) {
        if (bound) context.unbindService(this)
        bound = false
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {}
}
