/*
 * Sets up the Horseshoe spread: it draws seven cards, pairs them with seven position titles and
 * descriptions, and binds them to the flip views in view_group of fragment_horseshoe.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class HorseshoeFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_horseshoe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title and description are shared statics on SpreadActivity, so the last spread shown sets them.
        SpreadActivity.spreadTitle = "Horseshoe"
        SpreadActivity.spreadDescription = "The Horseshoe spread uses seven cards and is used to show the reader about past, present, and future events influencing a situation."
        // Appends to SpreadActivity.positions before bindCardViews reads them, and 7 equals the
        // size of each list below.
        loadCards(7, getTitles(), getDescriptions())
        // The non-null assertion throws here if the layout has no view_group.
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * Kept index-aligned with getTitles; for example, index 3, the future outcome, belongs to
     * Answer.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("Represents past events leading to the current situation.")
        descriptions.add("Describes the current situation.")
        descriptions.add("Shows the next events that will happen.")
        descriptions.add("The future outcome of your question.")
        descriptions.add("Things that will influence both positively and negatively.")
        descriptions.add("This can represent either your fears or hopes for the outcome.")
        descriptions.add("The most likely result to come in the future.")
        return descriptions
    }

    /**
     * Labels run in draw order, from Past for the first card to Outcome for the seventh.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("Past")
        titles.add("Present")
        titles.add("Future")
        titles.add("Answer")
        titles.add("Influences")
        titles.add("Possible Obstacles")
        titles.add("Outcome")
        return titles
    }
}
