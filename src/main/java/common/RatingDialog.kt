/*
 * Builder packs the title, description, option labels, button texts, star count, default rating
 * and colour into the fragment's arguments bundle, then shows the dialog. onCreateDialog reads
 * them back each time the dialog is built, including after the fragment is recreated.
 */
package common

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.home.horoscope.R

/**
 * Star-rating dialog. The label under the stars is the option for the current rating; the
 * buttons report to the host activity, which must be a [RatingDialogListener].
 */
class RatingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Cast without a check: a host that does not implement RatingDialogListener throws
        // ClassCastException here.
        val listener = requireActivity() as RatingDialogListener
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_rating, null)
        // Options are indexed by star count: a rating of 3 shows options[2], and a missing list
        // counts as empty.
        val options = args.getStringArrayList(ARG_OPTIONS).orEmpty()
        val label = view.findViewById<TextView>(R.id.rating_option)!!
        val stars = view.findViewById<RatingBar>(R.id.rating_bar)!!
        view.findViewById<TextView>(R.id.rating_description)!!.text = args.getString(ARG_DESCRIPTION)
        stars.numStars = args.getInt(ARG_STAR_COUNT)
        // Whole-star steps keep the rating a whole number, so the toInt calls below lose nothing.
        stars.stepSize = 1f
        // ARG_COLOR must be set, because a missing value reads as 0, which getColor cannot
        // resolve.
        stars.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), args.getInt(ARG_COLOR)))
        stars.setOnRatingBarChangeListener { _, rating, _ -> label.text = options.getOrNull(rating.toInt() - 1) }
        // Set after numStars and stepSize so the rating is measured in whole stars, up to the star
        // count.
        stars.rating = args.getInt(ARG_DEFAULT_RATING).toFloat()
        // Set directly so the label matches the default even without a change event; a default of
        // 0 gives getOrNull(-1), so the label is empty.
        label.text = options.getOrNull(stars.rating.toInt() - 1)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(view)
            .setPositiveButton(args.getInt(ARG_POSITIVE)) { _, _ -> listener.onPositiveButtonClicked(stars.rating.toInt()) }
            .setNegativeButton(args.getInt(ARG_NEGATIVE)) { _, _ -> listener.onNegativeButtonClicked() }
            .setNeutralButton(args.getInt(ARG_NEUTRAL)) { _, _ -> listener.onNeutralButtonClicked() }
            .create()
    }

    class Builder {
        private val args = Bundle()
        private var host: FragmentActivity? = null

        fun setTitle(title: String) = apply { args.putString(ARG_TITLE, title) }
        fun setDescription(description: String) = apply { args.putString(ARG_DESCRIPTION, description) }
        fun setOptions(options: List<String>) = apply { args.putStringArrayList(ARG_OPTIONS, ArrayList(options)) }
        fun setPositiveButton(@StringRes text: Int) = apply { args.putInt(ARG_POSITIVE, text) }
        fun setNegativeButton(@StringRes text: Int) = apply { args.putInt(ARG_NEGATIVE, text) }
        fun setNeutralButton(@StringRes text: Int) = apply { args.putInt(ARG_NEUTRAL, text) }
        fun setStarCount(count: Int) = apply { args.putInt(ARG_STAR_COUNT, count) }
        fun setDefaultRating(rating: Int) = apply { args.putInt(ARG_DEFAULT_RATING, rating) }
        fun setColor(@ColorRes color: Int) = apply { args.putInt(ARG_COLOR, color) }
        fun setHost(activity: FragmentActivity) = apply { host = activity }

        /**
         * setHost must be called before this; the tag is the FragmentManager tag of the shown
         * fragment.
         */
        fun show(tag: String) {
            val dialog = RatingDialog()
            dialog.arguments = args
            dialog.show(host!!.supportFragmentManager, tag)
        }
    }

    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_DESCRIPTION = "description"
        const val ARG_OPTIONS = "options"
        const val ARG_POSITIVE = "positive"
        const val ARG_NEGATIVE = "negative"
        const val ARG_NEUTRAL = "neutral"
        const val ARG_STAR_COUNT = "star_count"
        const val ARG_DEFAULT_RATING = "default_rating"
        const val ARG_COLOR = "color"
    }
}
