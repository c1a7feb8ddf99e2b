// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a filled shape's points and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    /**
     * The fill colour is dropped, unlike the SDK.
     */
    public PolygonOptions fillColor(int color) { return this; }
    public List<LatLng> getPoints() { return points; }
}
