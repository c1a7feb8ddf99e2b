/*
 * Callback for a tap on a sponsored article, with its position; the view may be null.
 */
package app.horoscope

import android.view.View
import com.belmerix.spoco.model.SponsoredContentArticle

/** A tap on a sponsored article of a list. */
interface OnSponsoredItemClickListener {
    fun onSponsoredItemClick(view: View?, item: SponsoredContentArticle, position: Int)
}
