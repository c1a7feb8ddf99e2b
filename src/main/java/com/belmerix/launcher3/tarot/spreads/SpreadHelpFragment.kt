/*
 * Shows the help page by inflating a layout that holds the help_list RecyclerView and filling it
 * with a SpreadHelpAdapter over SpreadActivity.positions. HelpScrollListener is the callback
 * SpreadActivity implements to scroll that list to a card's row.
 */
package com.belmerix.launcher3.tarot.spreads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.horoscope.SpreadHelpAdapter
import com.home.horoscope.R

class SpreadHelpFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Positions must be filled before this page's view is created.
        val adapter = SpreadHelpAdapter(SpreadActivity.positions, requireActivity())
        view.findViewById<RecyclerView?>(R.id.help_list)?.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the pager attaches the view itself.
        return inflater.inflate(R.layout.fragment_spread_help, container, false)
    }

    interface HelpScrollListener {
        fun scrollToCard(index:Int)
    }
}
