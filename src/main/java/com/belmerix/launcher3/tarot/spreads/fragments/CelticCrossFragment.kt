/*
 * Sets up the Celtic Cross spread: it draws ten cards with ten position titles and descriptions,
 * binds them to the flip views in view_group of fragment_celtic_cross, and turns one card view
 * sideways.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class CelticCrossFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celtic_cross, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Overwrites the shared spread title and description held statically on SpreadActivity,
        // replacing whatever the previous spread set.
        SpreadActivity.spreadTitle = "Celtic Cross"
        SpreadActivity.spreadDescription = "Used to break down complicated conflicts into simple solutions. Great for any situation."

        // Ten draws match both ten-entry lists, and this must come before bindCardViews, which
        // reads the positions added here.
        loadCards(10, getTitles(), getDescriptions())
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
        // The rotation happens after binding, so the card's number and face are already set, and
        // it only changes how card_2_flip is drawn, not its place among view_group's children.
        view.findViewById<View>(R.id.card_2_flip)!!.rotation = 90f
    }

    /**
     * Index i describes the position titled at index i; for example, index 1 is Obstacles.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("Depicts the current setting and what surrounds you." )
        descriptions.add("This card shows what crosses you and what you have to overcome." )
        descriptions.add("Reveals your subconscious desires that have a powerful effect over you." )
        descriptions.add("The tools you can use to overcome the obstacle against you." )
        descriptions.add("Shows the past events that could be bothering you and how they have lead up to the present.")
        descriptions.add("This is where you are heading and what you can do to avoid future negativity.")
        descriptions.add("Shows how your thoughts, ideas, and actions are influencing your current situation.")
        descriptions.add("Shows what kind of energy other people are giving off to influence you. Both good and bad auras.")
        descriptions.add("Unveils your true wants and needs about question at hand.")
        descriptions.add("Shows the future outcome of the situation. Are the auras clashing and making things worse, or are they working together to help you overcome?")
        return descriptions
    }

    /**
     * In draw order, the first card is Setting and the tenth is Outcome.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("Setting")
        titles.add("Obstacles")
        titles.add("Desires")
        titles.add("Tools")
        titles.add("Past")
        titles.add("Future")
        titles.add("Attitude")
        titles.add("Aura")
        titles.add("Hidden Desires")
        titles.add("Outcome")
        return titles
    }
}
