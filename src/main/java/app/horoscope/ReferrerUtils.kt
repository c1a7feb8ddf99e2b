package app.horoscope

import android.content.Context
import android.net.Uri

/** The install referrer the app stored (its query form, "utm_source=...&utm_medium=..."), as parameters. */
object ReferrerUtils {
    const val KEY_INSTALL_REFERRER = "install_referrer"

    fun getReferrerMap(context: Context): Map<String, String> {
        val referrer = AppSettingsStore.getInstance(context).getString(KEY_INSTALL_REFERRER) ?: return emptyMap()
        val uri = Uri.parse("?$referrer")
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }
}
