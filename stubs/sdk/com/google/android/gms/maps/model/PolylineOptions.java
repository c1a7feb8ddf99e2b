// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a line's points and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    /**
     * The colour is dropped, unlike the SDK.
     */
    public PolylineOptions color(int color) { return this; }
}
