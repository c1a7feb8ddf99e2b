/*
 * Sets up the Love spread: it draws six cards, pairs each with a position title and description,
 * and binds them to the flip views in view_group of fragment_love.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class LoveFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_love, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the shared static title and description before the cards are loaded.
        SpreadActivity.spreadTitle = "Love"
        SpreadActivity.spreadDescription = "The Love reading gives information on where your relationship is heading in its future."

        // Six draws cover the six entries in each list, and bindCardViews afterwards reads these
        // positions starting from the first.
        loadCards(6, getTitles(), getDescriptions())
        // The non-null assertion throws if fragment_love has no view_group.
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * Holds the text for each position i, and its order must match getTitles; for example, index 4
     * explains Weaknesses.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("Represents how you feel in the relationship and your outlook.")
        descriptions.add("Represents the feelings and attitude of your partner.")
        descriptions.add("Shows the things you and your partner have in common and how you connect to each other.")
        descriptions.add("Reveals all of the things that make your relationship stronger.")
        descriptions.add("Unveils all of the negative traits weakening your relationship.")
        descriptions.add("Addresses the future of your relationship. " +
                "Shows whether or not it will be successful, and what needs to be overcome.")
        return descriptions
    }

    /**
     * The first drawn card is You and the sixth is True Love.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("You")
        titles.add("Your Partner")
        titles.add("Connections")
        titles.add("Strengths")
        titles.add("Weaknesses")
        titles.add("True Love")
        return titles
    }
}
