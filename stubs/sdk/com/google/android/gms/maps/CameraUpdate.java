// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a camera move: where it goes, and its zoom if it sets one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
