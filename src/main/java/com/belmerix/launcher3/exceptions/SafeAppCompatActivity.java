package com.belmerix.launcher3.exceptions;

import com.belmerix.launcher3.util.TrackingActivity;

/**
 * The app's base AppCompatActivity. It carries the tracking members (onEvent, mFirebaseRequests,
 * getScreenName) that its subclasses call.
 */
public class SafeAppCompatActivity extends TrackingActivity {
}
