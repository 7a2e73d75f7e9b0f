/*
 * Local stand-in for Google Maps (com.google.android.gms:play-services-maps), a library not served
 * here (asked for by name from the registry, not served). Only the members this project calls.
 */
package com.google.android.gms.maps.model;

/**
 * A marker icon: the drawable resource it is made from.
 */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resource=" + mResourceId + "}";
    }
}
