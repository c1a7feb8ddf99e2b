package app.horoscope

import com.belmerix.launcher3.news.TopStoriesActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** The activity component's injector for TopStoriesActivity, which news.HiltBaseActivity casts to. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface TopStoriesActivityInjector {
    fun injectTopStoriesActivity(activity: TopStoriesActivity)
}
