/*
 * Defines only the callback interface through which listeners hear the drawer open and close.
 */
package com.android.launcher3.allapps;

/** The opening and closing of the home's apps drawer. */
public class AllAppsTransitionController {

    /** Told when the apps drawer opens and when it closes. */
    public interface AppDrawerListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }
}
