// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): the callback a map is handed to when ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
