/*
 * Reverse-geocodes a latitude and longitude to at most one Address through a lazily created,
 * shared Geocoder. It returns null when no geocoder is present, when there are no results, or when
 * any exception occurs, which is logged.
 */
package com.belmerix.launcher3.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import app.horoscope.AppLogger;

public class GeocoderUtils {

    /**
     * Created once with the first caller's context and the default locale at that moment, then
     * reused for all later calls.
     */
    private static Geocoder mGeocoder = null;


    @Nullable
    public static Address getAddress(Context context, double latitude, double longitude) {
        try {
            Geocoder geocoder = getGeocoder(context);
            if (geocoder != null) {
                // Asks for at most one result; only the first one is returned.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            }
        } catch (Exception ex) {
            AppLogger.d("getAddress: error getting address for location, %s", ex.getMessage());
        }
        return null;
    }





    @Nullable
    private static Geocoder getGeocoder(Context context) {
        // When Geocoder.isPresent() is false, the field stays null and the check repeats on each
        // call.
        if (mGeocoder == null && Geocoder.isPresent()) {
            mGeocoder = new Geocoder(context, Locale.getDefault());
        }
        return mGeocoder;
    }

    private GeocoderUtils() {

    }
}
