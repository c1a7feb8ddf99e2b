// Stand-in for the Google Maps SDK (needs Play services and the map service, not runnable here): marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // The bitmap is ignored; the SDK's descriptor carries it.
        return new BitmapDescriptor();
    }
}
