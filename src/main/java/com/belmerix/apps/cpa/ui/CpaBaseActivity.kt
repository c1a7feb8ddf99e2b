package com.belmerix.apps.cpa.ui

import com.belmerix.launcher3.util.TrackingActivity

/** Base of the app-offer (CPA) screens. */
open class CpaBaseActivity : TrackingActivity()

/** Base of the market screen. */
open class CpaMarketBaseActivity : CpaBaseActivity()
