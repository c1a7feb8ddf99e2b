/*
 * Wraps a fragment as a no-argument function that returns that same fragment, for use as an owner
 * producer.
 */
package com.belmerix.launcher3.search.feed

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke() = fragment
}
