// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a line added to a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.points; }
}
