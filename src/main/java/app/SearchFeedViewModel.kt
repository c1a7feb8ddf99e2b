package app

import android.app.Application
import app.horoscope.BaseSearchFeedViewModel

/** The search screen's sponsored feed (SearchFeedFragment). */
class SearchFeedViewModel(application: Application) : BaseSearchFeedViewModel(application)
