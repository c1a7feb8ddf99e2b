package com.belmerix.launcher3.games

import com.belmerix.launcher3.util.TrackingActivity

/** Base of the games screens: a TrackingActivity (screen name, events). */
abstract class GamesBaseActivity : TrackingActivity()
