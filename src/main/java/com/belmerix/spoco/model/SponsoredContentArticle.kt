package com.belmerix.spoco.model

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * An article of the sponsored-content (search) feed, as the server sends it and the feed caches it.
 * [target] "app" opens it in the app's article reader (by its numeric [uid]); otherwise [link]
 * opens as a web page. [title] and [image] are what the feed's row shows.
 */
data class SponsoredContentArticle(
    val uid: String? = null,
    val link: String? = null,
    val affiliate: String? = null,
    val tags: List<String> = emptyList(),
    val target: String? = null,
    val title: String? = null,
    val image: String? = null
) {
    companion object {
        /** The Gson type of a cached list. */
        @JvmField
        val LIST_TYPE: Type = object : TypeToken<List<SponsoredContentArticle>>() {}.type
    }
}
