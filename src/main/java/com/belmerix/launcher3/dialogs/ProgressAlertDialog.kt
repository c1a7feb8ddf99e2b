package com.belmerix.launcher3.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog with a spinner and a message, for work the user waits on; it can't be cancelled. */
class ProgressAlertDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(message: String): ProgressAlertDialog =
            ProgressAlertDialog().apply { arguments = Bundle().apply { putString("message", message) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()))
            .setMessage(requireArguments().getString("message"))
            .create()
    }
}
