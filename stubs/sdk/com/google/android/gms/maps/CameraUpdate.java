// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a camera move: the position it goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
