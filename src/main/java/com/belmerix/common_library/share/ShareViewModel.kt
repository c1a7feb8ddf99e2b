/*
 * Holds the state of a share screen as LiveData: a main bitmap, its attribution text, an optional
 * crop, a list of other photos from a collection and a message text. Photo lists come from the API
 * on the main dispatcher. Picking a photo downloads its full-size bitmap with Glide and passes it
 * to setImageValues, which resets the crop and the attribution together. The main image is a
 * mediator that follows the cropped bitmap once one exists, so setCropImage changes what observers
 * see while the downloaded original stays as it is.
 */
package com.belmerix.common_library.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belmerix.common_library.helpers.SaveImageHelper
import com.belmerix.common_library.networking.ApiResponse
import com.belmerix.common_library.networking.ShareApiService
import com.belmerix.common_library.networking.safeCall
import com.belmerix.common_library.share.data.ShareInfo
import com.belmerix.common_library.share.data.models.UiPhotoModel
import com.belmerix.common_library.share.data.models.toUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import app.horoscope.AppLogger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class ShareViewModel @Inject constructor(
    private val api: ShareApiService,
    private val saveImageHelper: SaveImageHelper
) : ViewModel() {

    private val _downloadedImage = MutableLiveData<Bitmap>()
    val downloadedImage: LiveData<Bitmap> = _downloadedImage
    private val _photoAttribution = MutableLiveData<String>()
    val photoAttribution: LiveData<String> = _photoAttribution
    var cropRect: Rect? = null
    private val _croppedImage = MutableLiveData<Bitmap>()

    /**
     * Each source forwards a bitmap only in its own case. Once setImageValues has run, the cropped
     * image is non-null, so later downloads reach observers through the cropped source and the
     * direct assignment in setImageValues, never through the first source.
     */
    private val _mainImage = MediatorLiveData<Bitmap>().apply {
        addSource(_downloadedImage) {
            if (_croppedImage.value == null && it != null) {
                value = it
            }
        }
        addSource(_croppedImage) {
            if (_croppedImage.value != null && it != null) {
                value = it
            }
        }
    }

    val mainImage: LiveData<Bitmap> = _mainImage

    private val _otherImages = MutableLiveData<List<UiPhotoModel>>()
    /**
     * Observers get a new list only when it differs by equals from the last one sent, so
     * refetching an unchanged collection sends no update.
     */
    val otherImages: LiveData<List<UiPhotoModel>> = Transformations.distinctUntilChanged(_otherImages)

    private val _messageText = MutableLiveData<String>()
    val messageText: LiveData<String> = _messageText

    /**
     * Reading this before it is assigned throws; check isInfoAvailable first.
     */
    lateinit var info: ShareInfo
    /**
     * These settings are plain fields, so changing them notifies no observer.
     */
    var paintFlag = 0
    var textStylingFlags = 0
    var textSize = 20F
    var verticalBias = 0.5F
    var spinnerSelection = 2

    /**
     * The downloaded and cropped bitmaps are both set to b, so the mediator settles on b whichever
     * source fires. The explicit assignment still sets the main image when the mediator has no
     * active observer to run its sources. Clearing cropRect drops a crop that belonged to the
     * previous image.
     */
    private fun setImageValues(b: Bitmap, attributionString: String) {
        _downloadedImage.value = b
        _croppedImage.value = b
        _mainImage.value = _downloadedImage.value
        cropRect = null
        _photoAttribution.value = attributionString
    }

    /**
     * For a photographer "X" and an empty link the result is "Image from Pexels\n\nPhotographer
     * Name: \nX"; each empty field leaves out its whole section.
     */
    fun formatAttributionString(photo: UiPhotoModel): String {
        val photoAttributionStringBuilder = StringBuilder()
        photoAttributionStringBuilder.append("Image from Pexels")
        if (photo.attributionPhotographer.isNotEmpty()) {
            photoAttributionStringBuilder.append("\n\nPhotographer Name: \n")
            photoAttributionStringBuilder.append(photo.attributionPhotographer)
        }
        if (photo.attributionLink.isNotEmpty()) {
            photoAttributionStringBuilder.append("\n\nPhotographer's Link: \n")
            photoAttributionStringBuilder.append(photo.attributionLink)
        }
        return photoAttributionStringBuilder.toString()
    }

    /**
     * This value is non-null, so the mediator's cropped source passes it on to mainImage, and
     * downloadedImage keeps the uncropped bitmap.
     */
    fun setCropImage(croppedImage: Bitmap, cropRect: Rect) {
        _croppedImage.value = croppedImage
        this.cropRect = cropRect
    }

    fun getOtherImages(
        collectionId: String,
        executeOnComplete: (List<UiPhotoModel>) -> Unit = {}
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            when (val response = safeCall { api.getPhotosFromCollection(collectionId) }) {
                is ApiResponse.Success -> {
                    // The sort key is a Boolean and false sorts before true. A 1920x1080 photo
                    // (key false) therefore comes before a 1080x1920 one (key true). sortedBy is
                    // stable, so each group keeps the order the API gave.
                    _otherImages.value = response.data.photos().sortedBy { it.width() < it.height() }.map { it.toUiModel() }
                    // The callback gets the list just stored; it is not called on Failure or
                    // Exception.
                    executeOnComplete(_otherImages.value.orEmpty())
                }
                is ApiResponse.Failure -> AppLogger.error(
                    "Failure when getting other images in ${this::class.java.simpleName} - code:${response.code}"
                )
                is ApiResponse.Exception -> AppLogger.error(
                    "Exception when getting other images in ${this::class.java.simpleName} - e:${response.exception}"
                )
            }
        }
    }

    fun downloadMainImage(context: Context, imgUrl: String, attribution: String) {
        // Each call starts its own load and only a successful one reaches setImageValues, so a
        // failed load leaves the current main image in place.
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        setImageValues(resource, attribution) // this is where we set image
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                }
            )
    }

    fun getOtherImagesAndSetDefault(context: Context, collectionId: String) {
        getOtherImages(collectionId) {
            // The default is the first item after sorting, so a landscape or square photo whenever
            // the collection has one; an empty list downloads nothing.
            it.firstOrNull()?.let { uiPhotoModel ->
                downloadMainImage(context, uiPhotoModel.fullsize, formatAttributionString(uiPhotoModel))
            }
        }
    }

    fun getRandomInitialImage(context: Context, collectionId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            when (val response = safeCall { api.getRandomFromCollection(collectionId) }) {
                is ApiResponse.Success -> {
                    // A collection with no photos starts no download and leaves the main image
                    // unchanged.
                    response.data.photos().randomOrNull()?.toUiModel()?.let {
                        downloadMainImage(context, it.fullsize, formatAttributionString(it))
                    }
                }
                is ApiResponse.Failure -> AppLogger.error(
                    "Failure when getting other images in ${this::class.java.simpleName} - code:${response.code}"
                )
                is ApiResponse.Exception -> AppLogger.error(
                    "Exception when getting other images in ${this::class.java.simpleName} - e:${response.exception}"
                )
            }
        }
    }

    fun isInfoAvailable() = this::info.isInitialized

    fun setLocalBitmap(bitmap: Bitmap) {
        // A local bitmap has no source to credit, so photoAttribution becomes an empty string.
        setImageValues(bitmap, "")
    }

    fun setMessageText(message: String) {
        _messageText.value = message
    }
}
