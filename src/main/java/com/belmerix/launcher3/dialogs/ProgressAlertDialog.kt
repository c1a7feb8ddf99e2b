/*
 * Shows a modal progress spinner with a message. The message travels in the arguments, while the
 * cancel listener lives only in the instance. Whether the dialog can be cancelled is decided when
 * it is built.
 */
package com.belmerix.launcher3.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A dialog with a spinner and a message, for work the user waits on; it can't be cancelled unless
 * it has a cancel listener.
 */
class ProgressAlertDialog : DialogFragment() {

    private var cancelListener: DialogInterface.OnCancelListener? = null

    companion object {
        /** The tag of the app-offer click's dialog. */
        const val TAG = "cpa_progress"

        @JvmStatic
        fun newInstance(message: String): ProgressAlertDialog =
            ProgressAlertDialog().apply { arguments = Bundle().apply { putString("message", message) } }

        @JvmStatic
        fun newInstance(message: String, listener: DialogInterface.OnCancelListener): ProgressAlertDialog =
            newInstance(message).apply { cancelListener = listener }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is set here rather than in newInstance because the listener is assigned after
        // construction. Without a listener, the back key and taps outside leave the dialog open.
        isCancelable = cancelListener != null
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()))
            .setMessage(requireArguments().getString("message"))
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The cancel is forwarded after the fragment's own handling, so the caller learns of it.
        cancelListener?.onCancel(dialog)
    }
}
