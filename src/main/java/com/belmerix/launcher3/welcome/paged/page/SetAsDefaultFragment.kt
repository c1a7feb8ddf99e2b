/*
 * Welcome page asking the user to set the app as default launcher, supplying only its layout,
 * title and subtitle resources.
 */
package com.belmerix.launcher3.welcome.paged.page

import com.home.horoscope.R

class SetAsDefaultFragment : SimpleWelcomeFragment() {
    override val layoutRes: Int = R.layout.fragment_page_set_as_default
    override val titleRes: Int = R.string.set_as_default
    override val subtitleRes: Int = R.string.set_as_default_launcher_justification
}
