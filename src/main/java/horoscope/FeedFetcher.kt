/*
 * One shared instance fetches a URL with the app's OkHttp client on Dispatchers.IO and parses the
 * body with Rome's SyndFeedInput.
 */
package horoscope

import app.AppProvider
import com.belmerix.launcher3.app.HttpClientInitializer
import com.rometools.rome.feed.synd.SyndFeed
import com.rometools.rome.io.SyndFeedInput
import com.rometools.rome.io.XmlReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Reads RSS/Atom feeds with Rome over the app's one HTTP client. */
class FeedFetcher private constructor() {

    /** The feed at [url], or null when the server answers with an error; parse and network errors are thrown. */
    suspend fun fetchFeed(url: String): SyndFeed? = withContext(Dispatchers.IO) {
        // use closes the response whether parsing succeeds or throws, and XmlReader works out the
        // character encoding from the stream.
        HttpClientInitializer.getClient(AppProvider.get()).newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) null
            else SyndFeedInput().build(XmlReader(response.body!!.byteStream()))
        }
    }

    companion object {
        private val instance = FeedFetcher()

        fun instance(): FeedFetcher = instance
    }
}
