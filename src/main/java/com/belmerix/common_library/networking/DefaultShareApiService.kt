/*
 * Implements ShareApiService by switching every request onto the IO dispatcher, so callers can
 * suspend from the main thread. Photo and collection requests go through PhotosApi.create(true),
 * while the catalogue request goes through a Retrofit client built lazily on the injected
 * OkHttpClient with Gson conversion. Each Response is returned as is, so callers check its status
 * and body themselves.
 */
package com.belmerix.common_library.networking

import app.horoscope.CollectionsModel
import app.horoscope.PhotosApi
import app.horoscope.PhotosModel
import com.belmerix.common_library.networking.data.ImagesModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DefaultShareApiService(private val okHttp: OkHttpClient) : ShareApiService {

    override suspend fun getCollection(collectionId: String): Response<PhotosModel> =
        withContext(Dispatchers.IO){
            // getCollection, getPhotosFromCollection and getRandomFromCollection all issue this
            // same request with 1 and 15 after the id.
            PhotosApi.create(true).getCollectionPhotos(collectionId, 1, 15)
        }


    override suspend fun getCollections(page: Int): Response<CollectionsModel> =
        withContext(Dispatchers.IO){
            PhotosApi.create(true).getCollections(page, 15)
        }

    override suspend fun getImagesFromS3(): Response<ImagesModel> =
        withContext(Dispatchers.IO){
            apiFunctionsS3.getImages()
        }

    override suspend fun getPhotosFromCollection(collectionId: String): Response<PhotosModel> =
        withContext(Dispatchers.IO){
            PhotosApi.create(true).getCollectionPhotos(collectionId, 1, 15)
        }

    override suspend fun getRandomFromCollection(collectionId: String): Response<PhotosModel> =
            withContext(Dispatchers.IO){
                PhotosApi.create(true).getCollectionPhotos(collectionId, 1, 15)
            }

    /**
     * Built once, on the first getImagesFromS3 call through apiFunctionsS3, and reused afterwards.
     */
    private val retrofitS3 by lazy {
        Retrofit.Builder()
            .client(okHttp)
            .baseUrl("http://cdn.wallpapers.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }

    private val apiFunctionsS3: ApiFunctionsS3 by lazy {
        retrofitS3.create(ApiFunctionsS3::class.java)
    }

}
