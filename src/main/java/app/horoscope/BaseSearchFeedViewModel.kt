/*
 * Loads pages of sponsored articles through the API client into a LiveData list, falling back to a
 * JSON file in the cache directory when the first page cannot be fetched. Paging is driven by
 * lastResponse: its resultId and endResult choose the next request, and a response whose endResult
 * has reached totalResults ends paging. Every fetched or cached article is appended to
 * loadedArticles, which reload reposts and which is rewritten in full to the cache file after each
 * page. The lock guards both that list and the cache file.
 */
package app.horoscope

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belmerix.spoco.model.SponsoredContentArticle
import com.belmerix.spoco.model.SponsoredContentResponse
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

abstract class BaseSearchFeedViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * Unit is a singleton object, so this monitor is shared by every instance of this class.
   */
  private val lock = Unit
  private val articles = MutableLiveData<List<SponsoredContentArticle>>()
  private val client: SponsoredClient.Api = SponsoredClient.create(application)
  private val referrerMap: Map<String, String> = ReferrerUtils.getReferrerMap(application)
  private var lastResponse: Response<SponsoredContentResponse>? = null
  /**
   * Seven days, 604,800,000 ms; older cache files are ignored.
   */
  private val cacheMaxAgeMillis = TimeUnit.DAYS.toMillis(7L)
  private val loadedArticles = ArrayList<SponsoredContentArticle>()

  // Hook for subclasses, called after a page load has been started.
  open fun onLoadStarted(context: Context, nightMode: Boolean) {
  }

  open fun getArticleItems(): LiveData<List<ArticleItem>> {
    return articles.map { ArticleItemMapper().apply(it) }
  }

  fun getArticlesLiveData(): MutableLiveData<List<SponsoredContentArticle>> {
    return articles
  }

  // Returns false once all results of the previous response have been loaded.
  fun loadNextPage(context: Context, screenName: String, nightMode: Boolean): Boolean {
    val prevRequest = lastResponse
    val prevResponse = prevRequest?.body()
    // With endResult 20 and totalResults 20, paging stops and no request is made.
    if (prevResponse != null && prevResponse.endResult >= prevResponse.totalResults) {
      return false
    }
    viewModelScope.launch(Dispatchers.IO) {
      articles.updateValue(
        if (prevResponse == null || prevResponse.resultId.isNullOrEmpty()) {
          // A first page uses an empty resultId and offset 0; only this case falls back to the
          // cache.
          loadPage(screenName, "", 0) ?: loadFromCache(getApplication())
        } else {
          // Continues after the previous page, so endResult 20 requests offset 21.
          loadPage(screenName, prevResponse.resultId!!, prevResponse.endResult + 1)
        }
      )
    }
    // Runs right away, before the launched load has finished.
    onLoadStarted(context, nightMode)
    return true
  }

  fun reload(screenName: String) {
    if (loadedArticles.isNotEmpty()) {
      // Reposts a copy of everything loaded so far, without a network call.
      articles.postValue(synchronized(lock) { loadedArticles.toList() })
    } else {
      viewModelScope.launch {
        articles.updateValue(loadPage(screenName, "", 0))
      }
    }
  }

  private suspend fun loadPage(
    feature: String, resultId: String, offset: Int
  ): List<SponsoredContentArticle>? {
    val result = runCatching {
      client.getArticles(feature, resultId, offset, referrerMap)
    }.getOrNull() ?: return null
    // Stored even when the body is null, in which case the next loadNextPage starts from the first
    // page again.
    lastResponse = result
    val res = result.body() ?: return null
    val items = res.articles ?: return null
    synchronized(lock) { loadedArticles.addAll(items) }
    // Writes the whole accumulated list, not just this page.
    writeToCache(getApplication(), loadedArticles)
    return items
  }

  private suspend fun writeToCache(context: Context, list: List<SponsoredContentArticle>): Result<Unit> {
    return withContext(Dispatchers.Default) {
      synchronized(lock) {
        runCatching {
          BufferedWriter(
            OutputStreamWriter(
              FileOutputStream(File(context.cacheDir, "spoco.json")), Charsets.UTF_8
            )
          ).use { writer ->
            writer.write(Gson().toJson(list))
          }
        }.onFailure { e ->
          AppLogger.e(e, "writeToCache: error writing to cache, " + e.message)
        }
      }
    }
  }

  private suspend fun loadFromCache(context: Context): List<SponsoredContentArticle>? {
    return withContext(Dispatchers.Default) {
      synchronized(lock) {
        return@withContext runCatching result@{
          val cache = File(context.cacheDir, "spoco.json")
          // Staleness is judged by the file's last-modified time.
          if (!cache.exists()
                  || System.currentTimeMillis() - cache.lastModified() > cacheMaxAgeMillis) {
            return@result null
          }
          BufferedReader(
            InputStreamReader(
              FileInputStream(cache), Charsets.UTF_8
            )
          ).use { bufferedReader ->
            return@result Gson().fromJson<List<SponsoredContentArticle>>(
              bufferedReader.readText(), SponsoredContentArticle.LIST_TYPE
            )
          }
        }.onFailure { e ->
          AppLogger.log("loadFromCache: error loading from cache, " + e.message)
        }.getOrNull()?.also { items ->
          loadedArticles.addAll(items)
        }
      }
    }
  }
}
