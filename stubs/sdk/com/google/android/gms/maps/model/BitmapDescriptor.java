// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a marker's image.
package com.google.android.gms.maps.model;

/**
 * Holds no image data, unlike the SDK's descriptor.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
