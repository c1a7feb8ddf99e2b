package app.horoscope

import com.belmerix.spoco.model.SponsoredContentArticle

/** A row of the search feed: one sponsored article (see ArticleItemMapper). */
class ArticleItem(val article: SponsoredContentArticle)
