package common

import android.app.Activity
import app.horoscope.ArticlesAdapter

/**
 * The zodiac news article list: ArticlesHelper pages articles into it and MaxRecyclerAdapterLazy
 * wraps it with the AppLovin native-ad rows. The third argument of the caller's form (null there)
 * is taken and not used.
 */
class NativeCache(activity: Activity, screenName: String, @Suppress("UNUSED_PARAMETER") extra: Any? = null) :
    ArticlesAdapter(activity, screenName)
