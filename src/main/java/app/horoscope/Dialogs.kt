/*
 * Builds a two-button alert but does not show it; the caller must call show(). Cancel has no
 * listener, so it only dismisses the dialog.
 */
package app.horoscope

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object Dialogs {
    /** An alert with a title, a message, OK (running [onOk]) and cancel. */
    @JvmStatic
    fun createAlert(context: Context, title: String, message: String, onOk: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onOk)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
