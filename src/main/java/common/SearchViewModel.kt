/*
 * Exposes two backend calls as LiveData made with the liveData builder, which runs the request on
 * Dispatchers.IO once the LiveData is observed. The Retrofit client is created lazily on the first
 * request and then shared by both calls.
 */
package common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.horoscope.AppLogger
import com.belmerix.launcher3.app.HttpClientInitializer
import com.belmerix.videoplayer.lib.model.SearchResponse
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The video backend: its video list and its search. Each call is one request; null when it fails. */
class SearchViewModel(application: Application) : AndroidViewModel(application) {

    private interface VideoApi {
        @GET("api/videos")
        suspend fun videos(): Response<SearchResponse>

        @GET("api/videos/search")
        suspend fun search(@Query("q") query: String): Response<SearchResponse>
    }

    private val api by lazy {
        Retrofit.Builder()
            .baseUrl("https://videos.launcher.example/")
            .client(HttpClientInitializer.getClient(application))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VideoApi::class.java)
    }

    /**
     * Each call returns a new LiveData, so each call makes its own request.
     */
    fun videos(): LiveData<Response<SearchResponse>?> = request { api.videos() }

    fun search(query: String): LiveData<Response<SearchResponse>?> = request { api.search(query) }

    private fun request(call: suspend () -> Response<SearchResponse>) = liveData(Dispatchers.IO) {
        // An HTTP error status still arrives as a Response; only a thrown exception, such as a
        // network failure, is logged and emitted as null.
        emit(runCatching { call() }.onFailure { AppLogger.e(it, "videos: request failed") }.getOrNull())
    }
}
