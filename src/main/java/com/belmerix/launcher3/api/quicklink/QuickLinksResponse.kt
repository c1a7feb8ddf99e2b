package com.belmerix.launcher3.api.quicklink

/** The search backend's quick links. */
data class QuickLinksResponse(val data: List<QuickLink>? = null)
