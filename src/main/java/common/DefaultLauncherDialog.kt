/*
 * Builds the title, message and two buttons from the app name when constructed. The answer reaches
 * the Listener set afterwards.
 */
package common

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.home.horoscope.R

/** Asks whether to set this app as the default home app; the answer goes to the listener. */
class DefaultLauncherDialog(activity: Activity) : AlertDialog(activity) {

    interface Listener {
        fun onNo()
        fun onCancel()
        fun onOk()
    }

    /**
     * Until setListener is called every answer is dropped, since each callback goes through a
     * null-checked call.
     */
    private var listener: Listener? = null

    init {
        val appName = activity.getString(R.string.app_name)
        setTitle(activity.getString(R.string.set_as_default_dialog_title, appName))
        setMessage(activity.getString(R.string.set_as_default_dialog_message, appName))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.set_as_default_dialog_ok)) { _, _ -> listener?.onOk() }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.set_as_default_dialog_no)) { _, _ -> listener?.onNo() }
        // Back or a tap outside the dialog calls onCancel. The buttons dismiss the dialog without
        // cancelling it, so No reports onNo and not onCancel.
        setOnCancelListener { listener?.onCancel() }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
