/*
 * Local stand-in for Google Maps (com.google.android.gms:play-services-maps), a library not served
 * here (asked for by name from the registry, not served). Only the members this project calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target, a new zoom, or both. A null part leaves
 * that part of the camera as it is.
 */
public final class CameraUpdate {

    final LatLng mTarget;
    final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
