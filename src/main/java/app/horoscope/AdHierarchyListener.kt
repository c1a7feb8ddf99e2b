/*
 * Ties a native ad container's visibility to whether it has children, once set as its hierarchy
 * change listener.
 */
package app.horoscope

import android.view.View
import android.view.ViewGroup

/** Shows a native ad view once it holds an ad (a child) and hides it when it holds none. */
class AdHierarchyListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        parent.visibility = View.VISIBLE
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        // The cast holds because hierarchy change listeners are called by a ViewGroup.
        if ((parent as ViewGroup).childCount == 0) parent.visibility = View.GONE
    }
}
