/*
 * Sets up the Success spread: it draws five cards, pairs each with a position title and
 * description, and binds them to the flip views in view_group of fragment_success.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class SuccessFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overwrites the SpreadActivity statics, which are shared by every spread screen.
        SpreadActivity.spreadTitle = "Success"
        SpreadActivity.spreadDescription = "The Success spread provides information on how to overcome an obstacle in your path that you do not know how to deal with."
        // Five draws match the five titles and descriptions, and this runs before bindCardViews,
        // which reads positions from the start.
        loadCards(5, getTitles(), getDescriptions())
        // The non-null assertion throws if the layout has no view_group.
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * Aligned with getTitles by index; for example, index 2 describes Unseen Factors.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("This card will tell you what challenge you are facing.")
        descriptions.add("Represents how the challenge affects you and what it impacts.")
        descriptions.add("Reveals hidden factors related to the challenge.")
        descriptions.add("Show new people and actions you can use to help overcome the obstacle.")
        descriptions.add("The final answer in how to overcome the obstacle.")
        return descriptions
    }

    /**
     * The first card is The Obstacle and the fifth is The Answer.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("The Obstacle")
        titles.add("Challenges")
        titles.add("Unseen Factors")
        titles.add("Advancements")
        titles.add("The Answer")
        return titles
    }
}
