/*
 * Shared base for the tarot spread screens. loadCards draws card numbers, parses each card's JSON
 * from raw resources, and appends it with its position title and description to the static
 * SpreadActivity.positions list. bindCardViews then walks the layout's flip views in order,
 * numbering each one and setting its face. A first tap flips a card, and a later tap on its image
 * opens help at that card, so loadCards must run before bindCardViews.
 */
package com.belmerix.launcher3.tarot.spreads.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import util.CardShuffler
import com.google.gson.Gson
import com.home.horoscope.R
import com.wajahatkarim3.easyflipview.EasyFlipView
import com.belmerix.launcher3.tarot.models.Card
import com.belmerix.launcher3.tarot.spreads.SpreadActivity
import com.belmerix.launcher3.tarot.spreads.SpreadHelpFragment
import java.io.BufferedReader
import java.io.InputStreamReader

abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach and used when a flipped card's image is tapped.
     */
    lateinit var spreadActivity: SpreadActivity

    private fun onFlipViewClicked(flipView: View, fragment: BaseFragment, index: Int, clickedView: View) {
        // Clearing the listener first makes the flip one-way, so a second tap cannot turn the card
        // back.
        flipView.setOnClickListener(null)
        (flipView as EasyFlipView).flipTheView()

        val cardImage = flipView.findViewById<View>(R.id.card_image);
        cardImage?.setOnClickListener {
            onCardImageClicked(fragment, index, it)
        }
    }

    private fun onCardImageClicked(fragment: BaseFragment, index: Int, view: View) {
        // The hosting SpreadActivity must also implement SpreadHelpFragment.HelpScrollListener, or
        // this cast throws ClassCastException.
        fragment.spreadActivity.showHelpPage()
        (fragment.spreadActivity as SpreadHelpFragment.HelpScrollListener).scrollToCard(index)
    }

    fun bindCardViews(cardContainer: ViewGroup) {
        var pos = 0
        // Only EasyFlipView children count, and only they advance pos, so the nth flip view gets
        // positions[n-1] whatever other views lie between them.
        for (i in 0..(cardContainer.childCount)) {
            if (cardContainer.getChildAt(i) is EasyFlipView) {
                val index = SpreadActivity.positions[pos].index
                val flipView = cardContainer.getChildAt(i)
                val positionBack = flipView.findViewById<TextView>(R.id.position_back)!!
                // The pre-increment shows 1 on the first card and leaves pos at the next position;
                // for example, the third flip view reads positions[2] and shows 3.
                positionBack.text = "${++pos}"
                val cardImage = flipView.findViewById<ImageView>(R.id.card_image)!!

                // The face drawable is named after the card number; for example, 14 gives card_14.
                cardImage.setImageResource(resources.getIdentifier("card_$index", "drawable", activity?.packageName))
                val fragment = this
                flipView.setOnClickListener {
                    onFlipViewClicked(flipView, fragment, index, it)
                }
            }
        }
    }



    fun loadCards(count: Int, titlesList: List<String>, descriptionsList: List<String>) {
        // card numbers drawn for this spread
        val indices = CardShuffler.drawCardIds(count)
        for (i in 0..(indices.size - 1)) {
            val attrIndex = indices[i]
            // Card data comes from the raw JSON resource named the same way, and use closes the
            // reader once Gson has parsed it.
            val rawId = resources.getIdentifier("card_$attrIndex", "raw", context?.packageName)

            val inputStream = resources.openRawResource(rawId)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val gson = Gson()
            val card = bufferedReader.use { gson.fromJson(it, Card::class.java) }

            // Titles and descriptions pair with draws by order, so each list needs at least as
            // many entries as there are drawn numbers.
            SpreadActivity.positions.add(
                    SpreadActivity.SpreadPosition(
                            card,
                            attrIndex,
                            titlesList[i],
                            descriptionsList[i]
                    )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other activity fails this cast with ClassCastException.
        spreadActivity = context as SpreadActivity
    }
}
