package com.belmerix.launcher3.feature;

import com.belmerix.launcher3.util.TrackingActivity;

/** Base of the launcher's feature screens: a TrackingActivity (screen name, advertising id, events). */
public abstract class LauncherFeatureActivity extends TrackingActivity {
}
