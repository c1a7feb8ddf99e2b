// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a filled shape added to a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.points; }
}
