package app.horoscope

import androidx.arch.core.util.Function
import com.belmerix.spoco.model.SponsoredContentArticle

internal class ArticleItemMapper : Function<List<SponsoredContentArticle>, List<ArticleItem>> {
  override fun apply(input: List<SponsoredContentArticle>?): List<ArticleItem> {
    // A null list maps to an empty one rather than null.
    return input?.map { item ->
      ArticleItem(item)
    } ?: emptyList()
  }
}
