/*
 * Builds the link to open from the offer and records the click with its id, package, list position
 * and screen. It then asks the system to view the link.
 */
package app.horoscope

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.belmerix.apps.cpa.model.CpaOffer
import com.home.horoscope.R
import common.ToastUtils
import javax.inject.Inject

/** Opens an app offer the user tapped (its tracking link, else the app's store page) and logs the click. */
class CpaClickHandler @Inject constructor(private val activity: FragmentActivity) {

    fun handleClick(offer: CpaOffer, position: Int, screen: String) {
        // An empty link counts as missing and falls back to the store URI.
        val link = offer.link?.takeIf { it.isNotEmpty() } ?: "market://details?id=${offer.appId}"
        Analytics.logEvent(
            activity, "cpa_offer_clicked",
            mapOf(
                "id" to offer.id.toString(),
                "package_name" to (offer.appId ?: ""),
                "position" to position.toString(),
                "screen" to screen
            )
        )
        // The click is logged before this, so it counts even when no app can open the link and a
        // toast is shown instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(activity, R.string.toast_activity_not_found)
        }
    }
}
