/*
 * Loads one article through the content API in viewModelScope and exposes the outcome as LiveData
 * of Result. loadArticleById and loadArticleBySlug pass exactly one of id and slug, and the other
 * is null.
 */
package app.horoscope

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belmerix.spoco.model.MobileWebContentResponse
import kotlinx.coroutines.launch

/** Loads the article of MobileWebArticleActivity from the content backend, by id or by slug. */
class MobileWebArticleViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Private and mutable, while articleData is the read-only view of it that observers get.
     */
    private val data = MutableLiveData<Result<MobileWebContentResponse>>()

    val articleData: LiveData<Result<MobileWebContentResponse>> = data

    fun loadArticleById(id: Int) = load(id, null)

    fun loadArticleBySlug(slug: String) = load(null, slug)

    private fun load(id: Int?, slug: String?) {
        viewModelScope.launch {
            // runCatching turns a thrown failure into Result.failure, so observers see the error
            // instead of a crash. Each call launches a separate load.
            data.value = runCatching { ApiClientProvider.getContentApi(getApplication()).fetchArticle(id, slug) }
        }
    }
}
