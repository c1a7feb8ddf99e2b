/*
 * Renders one day's horoscope as a list of text views built in code. The day is stored as a
 * HoroscopeDay ordinal in the arguments. Every emission of the activity-scoped view model rebuilds
 * the list for that day from the shared response.
 */
package com.belmerix.launcher3.horoscope

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.HoroscopeDay
import app.SunSignViewModel
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse
import com.home.horoscope.R

/** One page of the daily horoscope: the date and the texts of one day, from the screen's SunSignViewModel. */
class HoroscopeDayFragment : Fragment(R.layout.fragment_horoscope_day) {
    private val viewModel: SunSignViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.prediction_list)!!
        // Observing with the view's lifecycle stops updates once the view is destroyed, even while
        // the fragment lives on in the pager.
        viewModel.resourceLiveData().observe(viewLifecycleOwner) { show(list, it.data) }
    }

    private fun show(list: LinearLayout, response: SunSignPredictionResponse?) {
        // Clearing first makes each emission replace the list rather than add to it. A missing
        // response or day leaves the list empty.
        list.removeAllViews()
        // The ordinal from newInstance maps back through values(), so the enum's order must not
        // change between saving the argument and reading it.
        val day = when (HoroscopeDay.values()[requireArguments().getInt(ARG_DAY)]) {
            HoroscopeDay.YESTERDAY -> response?.yesterday
            HoroscopeDay.TODAY -> response?.today
            HoroscopeDay.TOMORROW -> response?.tomorrow
        } ?: return
        addText(list, day.predictionDate, R.style.TextAppearance_AppCompat_Caption)
        // With no prediction, only the date line shows.
        val prediction = day.prediction ?: return
        val areas = resources.getStringArray(R.array.horoscope_areas)
        // The order of this list must match R.array.horoscope_areas. For example, with only luck
        // filled, the page shows the date, then areas[3], then the luck text.
        listOf(prediction.health, prediction.emotions, prediction.profession, prediction.luck,
            prediction.personalLife, prediction.travel).forEachIndexed { i, text ->
            if (!text.isNullOrEmpty()) {
                addText(list, areas[i], R.style.TextAppearance_AppCompat_Title)
                addText(list, text, R.style.TextAppearance_AppCompat_Body1)
            }
        }
    }

    private fun addText(list: LinearLayout, text: String?, appearance: Int) {
        list.addView(TextView(list.context).also {
            TextViewCompat.setTextAppearance(it, appearance)
            it.text = text
            it.setPadding(0, resources.getDimensionPixelSize(R.dimen.horoscope_text_spacing), 0, 0)
        })
    }

    companion object {
        private const val ARG_DAY = "day"

        fun newInstance(day: HoroscopeDay) = HoroscopeDayFragment().apply { arguments = bundleOf(ARG_DAY to day.ordinal) }
    }
}
