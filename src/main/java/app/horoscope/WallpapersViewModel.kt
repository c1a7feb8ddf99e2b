/*
 * Loads wallpaper collections and wallpaper pages from a repository built with the app's network
 * status, one request per call. Each method returns a new LiveData and fills it from a coroutine
 * in viewModelScope, so the work is cancelled when the view model is cleared. The collection
 * methods post the bare response, while the wallpaper methods deliver a Result that carries either
 * the page or the thrown error.
 */
package app.horoscope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class WallpapersViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = WallpaperRepositoryFactory.create(NetworkStatus.of(application.applicationContext))

    fun getCollections(page: Int, pageSize: Int): LiveData<CollectionsResponse> {
        val data = MutableLiveData<CollectionsResponse>()
        viewModelScope.launch {
            try {
                val collection = repository.fetchCollections(page, pageSize)
                // On failure or exception null is posted, so observers learn that the page did not load.
                if (collection.isSuccess) data.postValue(collection.data())
                else data.postValue(null).also { AppLogger.warn("An error occurred in getCollections") }
            } catch (t: Throwable) {
                data.postValue(null)
            }
        }

        return data
    }

    /**
     * Unlike getCollections, a failed or throwing fetch posts nothing here, so observers receive
     * no value at all for this request.
     */
    fun getFeaturedCollections(page: Int, pageSize: Int): LiveData<CollectionsResponse> {
        val data = MutableLiveData<CollectionsResponse>()
        viewModelScope.launch {
            try {
                val collection = repository.fetchCollections(page, pageSize)
                if (collection.isSuccess) data.postValue(collection.data())
                else AppLogger.warn("An error occurred in getFeaturedCollections")
            } catch (t: Throwable) {
                // Ignore
            }
        }

        return data
    }

    fun getTopicWallpapers(collectionId: String, page: Int, pageSize: Int): LiveData<Result<WallpaperPage>> {
        val data = MutableLiveData<Result<WallpaperPage>>()
        viewModelScope.launch {
            // Any exception, including one thrown by data(), becomes a failure Result instead of
            // ending the coroutine.
            val result: Result<WallpaperPage> = try {
                Result.success(repository.fetchWallpapers(collectionId, page, pageSize).data())
            } catch (t: Throwable) {
                Result.failure(t)
            }

            result.onFailure { AppLogger.error(it, "An error occurred in getTopicWallpapers: ${it.message}") }

            // Setting the value directly works because viewModelScope runs its coroutines on the
            // main thread.
            data.value = result
        }

        return data
    }

    /**
     * Same flow as getTopicWallpapers, with errors logged under this method's name.
     */
    fun getWallpapers(collectionId: String, page: Int, pageSize: Int): LiveData<Result<WallpaperPage>> {
        val data = MutableLiveData<Result<WallpaperPage>>()
        viewModelScope.launch {
            val result: Result<WallpaperPage> = try {
                Result.success(repository.fetchWallpapers(collectionId, page, pageSize).data())
            } catch (t: Throwable) {
                Result.failure(t)
            }

            result.onFailure { AppLogger.error(it, "An error occurred in getWallpapers: ${it.message}") }

            data.value = result
        }

        return data
    }
}
