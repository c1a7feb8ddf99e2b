/*
 * Shows the zodiac list and reports a tap through a callback given at creation. The callback
 * receives no view and the sign text at the tapped index.
 */
package com.belmerix.launcher3.horoscope

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.home.horoscope.R

/**
 * The zodiac picker: a list of R.array.zodiacs; a tap passes the sign to the listener and closes.
 * The listener is not kept across recreation, so a picker restored after it picks nothing.
 */
class HoroscopeSelectDialog : DialogFragment() {
    private var onPicked: ((View?, String?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading the signs once lets the click handler map the row index straight to its entry.
        val signs = resources.getStringArray(R.array.zodiacs)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.horoscope_select_sign)
            .setItems(signs) { _, which -> onPicked?.invoke(null, signs[which]) }
            .create()
    }

    companion object {
        const val TAG = "HoroscopeSelectDialog"

        fun newInstance(onPicked: (View?, String?) -> Unit) = HoroscopeSelectDialog().also { it.onPicked = onPicked }
    }
}
