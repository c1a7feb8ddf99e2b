/*
 * Declares the suspending requests for photo collections and the image catalogue, each returning
 * the Retrofit Response so callers can read its status code and body.
 */
package com.belmerix.common_library.networking

import app.horoscope.CollectionsModel
import app.horoscope.PhotosModel
import com.belmerix.common_library.networking.data.ImagesModel
import retrofit2.Response

interface ShareApiService {
    suspend fun getCollection(collectionId: String): Response<PhotosModel>
    suspend fun getCollections(page: Int): Response<CollectionsModel>
    suspend fun getImagesFromS3(): Response<ImagesModel>
    suspend fun getPhotosFromCollection(collectionId: String): Response<PhotosModel>
    suspend fun getRandomFromCollection(collectionId: String): Response<PhotosModel>
}
