/*
 * Local stand-in for Google Maps (com.google.android.gms:play-services-maps), a library not served
 * here (asked for by name from the registry, not served). Only the members this project calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the camera moves that GoogleMap.moveCamera / animateCamera apply.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on the point, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /** Sets the zoom, keeping the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
