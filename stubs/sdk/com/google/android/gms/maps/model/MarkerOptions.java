// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): a marker's position, image, anchor and texts.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    /**
     * Icon and anchor are dropped here; the SDK keeps both for drawing.
     */
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public MarkerOptions anchor(float u, float v) { return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
}
