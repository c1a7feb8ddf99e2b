package app.horoscope

import com.belmerix.launcher3.util.TrackingActivity

/** Base of the tarot explore and spread screens and the wallpaper screens: a tracked screen. */
abstract class BaseActivity : TrackingActivity()
