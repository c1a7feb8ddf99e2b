/*
 * Sets up the Single Card spread: it draws one card titled Guidance and binds it to the first flip
 * view in view_group of fragment_single_card.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class SingleCardFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the shared spread title and description on SpreadActivity.
        SpreadActivity.spreadTitle = "Single Card"
        SpreadActivity.spreadDescription = "A very versatile layout that is used to give a little more information about the current situation."
        // With count 1, loadCards reads only index 0 of each one-entry list, and the first flip
        // view bound afterwards is numbered 1.
        loadCards(1, getTitles(), getDescriptions())
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * One entry is the minimum loadCards needs for a single draw, and it must stay aligned with
     * the lone title.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("This one card can help provide some insight into any question that you may have.")
        return descriptions
    }

    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("Guidance")
        return titles
    }
}
