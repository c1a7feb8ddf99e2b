package app.horoscope

import com.belmerix.launcher3.util.TrackingActivity

/** Base of the tarot explore and spread screens: a tracked screen with the theme's action bar. */
abstract class BaseActivity : TrackingActivity()
