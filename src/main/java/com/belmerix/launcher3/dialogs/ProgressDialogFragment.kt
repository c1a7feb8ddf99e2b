package com.belmerix.launcher3.dialogs

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** A spinning progress dialog with a message. */
class ProgressDialogFragment : DialogFragment() {

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ProgressDialog(requireContext()).apply {
        setMessage(requireArguments().getString(ARG_MESSAGE))
        isIndeterminate = true
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String, cancelable: Boolean) = ProgressDialogFragment().apply {
            arguments = bundleOf(ARG_MESSAGE to message)
            isCancelable = cancelable
        }
    }
}
