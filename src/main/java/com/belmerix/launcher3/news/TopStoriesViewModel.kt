/*
 * Fetches news data for the news screens. Each call returns a new LiveData, which its coroutine
 * fills once. getTopStories builds a feed URL from the topic and app details and wraps the result
 * in a Result. getTopics downloads the topic list and parses it, falling back to a built-in list.
 * Both calls run in viewModelScope, so their work is cancelled when the view model is cleared.
 */
package com.belmerix.launcher3.news

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import horoscope.FeedFetcher
import horoscope.versionCode
import com.android.launcher3.Utilities
import com.rometools.rome.feed.synd.SyndFeed
import com.belmerix.launcher3.app.HttpClientInitializer
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request

@HiltViewModel
class TopStoriesViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Nothing is cached: every call makes a new request. viewModelScope runs on the main thread by
     * default, so value is set directly.
     */
    fun getTopStories(topic: String): LiveData<Result<SyndFeed?>> {
        val result = MutableLiveData<Result<SyndFeed?>>()
        viewModelScope.launch {
            result.value = runCatching {
                // The topic is added as a query parameter, e.g. topic "world" adds topic=world,
                // along with the app's package name, version code and advertising id. A null feed
                // becomes a failure through the throw.
                FeedFetcher.instance().fetchFeed(
                    Uri.parse("https://backend.feedsource.example/v1/news/top?res=xml").buildUpon()
                        .appendQueryParameter("topic", topic)
                        .appendQueryParameter("packageName", context.packageName)
                        .appendQueryParameter("versionCode", context.versionCode().toString())
                        .appendQueryParameter("gaId", Utilities.getGoogleAdvertisingId(context))
                        .build()
                        .toString())
                    ?: throw IllegalStateException("error syncing feed")
            }
        }
        return result
    }

    fun getTopics(): LiveData<List<String>> {
        val result = MutableLiveData<List<String>>()
        // Runs on the IO dispatcher, so the result is delivered with postValue rather than value.
        viewModelScope.launch(Dispatchers.IO) {
            // The response is a JSON-like array of quoted names, parsed by hand
            val topics = runCatching {
                // Example: the body ["world", "sports"] is cut to world", "sports, split at commas
                // and trimmed to world and sports. A failed response, or a body without [" gives
                // null.
                HttpClientInitializer.getClient(context).newCall(
                    Request.Builder()
                        .url("http://backend.feedsource.example/v1/topics")
                        .build()
                ).execute().use { response -> response.takeIf { it.isSuccessful }?.body?.string() }
                    ?.substringAfter("[\"", "")
                    ?.substringBefore("\"]", "")
                    ?.ifEmpty { null }
                    ?.split(",")
                    ?.map { it.trim().trim('"') }
            }
            // Falls back to the built-in topics when the request fails or the body is not such an array
            result.postValue(topics.getOrNull() ?: DEFAULT_TOPICS)
        }
        return result
    }

    companion object {
        /**
         * Used whenever the topic fetch throws, fails or gives nothing to parse.
         */
        private val DEFAULT_TOPICS = listOf(
            "breaking-news", "world", "nation", "business", "technology", "entertainment", "sports", "science", "health"
        )
    }
}
