package app.horoscope

import androidx.arch.core.util.Function
import com.belmerix.spoco.model.MobileWebContentResponse
import com.belmerix.spoco.model.SponsoredContentArticle

internal class ArticleItemMapper : Function<List<SponsoredContentArticle>, List<ArticleItem>> {
  override fun apply(input: List<SponsoredContentArticle>?): List<ArticleItem> {
    // A null list maps to an empty one rather than null.
    return input?.map { item ->
      ArticleItem(item)
    } ?: emptyList()
  }

  companion object {
    /** An article's body as rows of the article screen, one per paragraph; null when it has none. */
    fun toItems(content: MobileWebContentResponse.Content): List<ArticleAdapter.Item>? =
      content.paragraphs?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() }?.map { ArticleAdapter.Paragraph(it) }
  }
}
