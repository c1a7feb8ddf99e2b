/*
 * Sets up the Three Card spread: it draws three cards labelled Past, Present and Future and binds
 * them to the flip views in view_group of fragment_three_card.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class ThreeCardSpreadFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_three_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the shared title and description held on SpreadActivity.
        SpreadActivity.spreadTitle = "Three Card"
        SpreadActivity.spreadDescription = "The most dynamic spread used for a plethora of situations." +
                " Most useful for Past/Present/Future, but can be used on any other trinity."
        // Three draws cover the three entries of each list, and this must come before
        // bindCardViews, which reads the positions added here.
        loadCards(3, getTitles(), getDescriptions())

        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * Index order matches getTitles, so 0 is Past, 1 is Present and 2 is Future.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("Shows how the past has lead to where you are now.")
        descriptions.add("Describes your current situation.")
        descriptions.add("Reveals what the future has in store for you.")
        return descriptions
    }

    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("Past")
        titles.add("Present")
        titles.add("Future")
        return titles
    }
}
