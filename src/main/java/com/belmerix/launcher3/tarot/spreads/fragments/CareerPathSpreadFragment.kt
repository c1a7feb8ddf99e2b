/*
 * Sets up the Career Path spread: it sets the shared spread title and description, draws seven
 * cards paired with seven position titles and descriptions, and binds them to the flip views
 * inside view_group of fragment_career_path.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.home.horoscope.R
import com.belmerix.launcher3.tarot.spreads.SpreadActivity

class CareerPathSpreadFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_career_path, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Whichever spread's view was created most recently owns these SpreadActivity statics.
        SpreadActivity.spreadTitle = "Career Path"
        SpreadActivity.spreadDescription = "Used to shed some light when stagnant in a career path. " +
                "Shows how you can make yourself happy with your career and what you can do to progress further."
        // This has to come before bindCardViews, which reads the positions appended here, and 7
        // equals the entry count of both lists below.
        loadCards(7, getTitles(), getDescriptions())
        // The non-null assertion throws if the layout lacks view_group.
        val viewGroup = view.findViewById<ViewGroup>(R.id.view_group)!!
        bindCardViews(viewGroup)
    }

    /**
     * Entry i describes position i, so this order must track getTitles; for example, index 5 pairs
     * with Past.
     */
    fun getDescriptions(): List<String> {
        val descriptions = ArrayList<String>()
        descriptions.add("Determines whether your current job is really the job for you.")
        descriptions.add("Shows the actions you need to take to better your career, " +
                "whether staying in the same path or choosing a new one.")
        descriptions.add("Tells all parts of your professional life that are no longer alterable.")
        descriptions.add("Explains your performance and why you are or aren't doing so well.")
        descriptions.add("This card will show you new approaches to take with your career path.")
        descriptions.add("Unveils past events having an impact on your current working situation.")
        descriptions.add("This card will give you the guidance you need, " +
                "along with the other information, to better your career.")
        return descriptions
    }

    /**
     * The first drawn card is labelled Career and the last Guidance.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        titles.add("Career")
        titles.add("Developments")
        titles.add("Constants")
        titles.add("Performance")
        titles.add("Changes")
        titles.add("Past")
        titles.add("Guidance")
        return titles
    }
}
