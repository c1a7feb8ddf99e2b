/*
 * Inflates the layout given in the "layoutResId" argument into a dialog that back presses and
 * outside touches cannot dismiss, then hands it to a host listener so the host binds the views.
 * onAttach finds that listener before onCreateDialog runs.
 */
package com.belmerix.launcher3.rewards

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class RewardDialogFragment : DialogFragment() {
    interface DialogViewListener {
        fun onDialogInflated(dialog: Dialog, dialogView: View)
    }

    private var listener: DialogViewListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host, a parent fragment or else the activity, binds the dialog's views.
        listener = (parentFragment ?: context) as? DialogViewListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        val dialogViewResId = args?.getInt("layoutResId")

        // A missing arguments bundle makes the !! throw, and a bundle without the key yields 0,
        // which is not a valid layout id.
        val dialogView = View.inflate(requireActivity(), dialogViewResId!!, null)

        val dialog = AlertDialog.Builder(requireActivity())
            .setView(dialogView)
            .setCancelable(false)
            .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        listener?.onDialogInflated(dialog, dialogView)

        return dialog
    }
}
