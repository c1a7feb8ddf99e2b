/*
 * Reports whether GDPR consent is still needed by reading one stored flag.
 */
package common

import android.content.Context
import app.horoscope.AppSettingsStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** GDPR consent: needed until the user's consent is stored. */
class ConsentManager @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * A missing flag reads as false, so consent stays needed until the flag is stored as true.
     */
    fun needsConsent(): Boolean = !AppSettingsStore.getInstance(context).getBoolean(KEY_CONSENT_GIVEN, false)

    companion object {
        const val KEY_CONSENT_GIVEN = "gdpr.consent_given"
    }
}
