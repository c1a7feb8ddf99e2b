// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): the map's control switches (kept, nothing shown).
package com.google.android.gms.maps;

public class UiSettings {
    private boolean indoorLevelPicker = true;
    private boolean myLocationButton = true;
    private boolean mapToolbar = true;
    private boolean compass = true;

    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
}
