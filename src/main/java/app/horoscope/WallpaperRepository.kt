package app.horoscope

import com.belmerix.launcher3.app.HttpClientInitializer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.IOException

/** The wallpaper backend: collections, and the wallpapers of a collection or topic. */
interface WallpaperService {
    @GET("api/wallpapers/collections")
    suspend fun collections(@Query("page") page: Int, @Query("per_page") perPage: Int): CollectionsResponse

    @GET("api/wallpapers/photos")
    suspend fun wallpapers(@Query("collection") collectionId: String, @Query("page") page: Int, @Query("per_page") perPage: Int): WallpaperPage
}

/** Pages of the wallpaper backend, each a failure while the device is offline or the request fails. */
class WallpaperRepository(private val networkStatus: NetworkStatus, private val service: WallpaperService) {

    suspend fun fetchCollections(page: Int, pageSize: Int) = fetch { service.collections(page, pageSize) }

    suspend fun fetchWallpapers(collectionId: String, page: Int, pageSize: Int) =
        fetch { service.wallpapers(collectionId, page, pageSize) }

    private suspend fun <T> fetch(call: suspend () -> T): Result<T> =
        if (!networkStatus.isConnected) Result.failure(IOException("offline")) else runCatching { call() }
}

object WallpaperRepositoryFactory {
    fun create(networkStatus: NetworkStatus) = WallpaperRepository(
        networkStatus,
        Retrofit.Builder()
            .baseUrl("https://wallpapers.launcher.example/")
            .client(HttpClientInitializer.getClient(networkStatus.context))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WallpaperService::class.java)
    )
}

/** The value of a successful result; throws the failure's exception. */
fun <T> Result<T>.data(): T = getOrThrow()
