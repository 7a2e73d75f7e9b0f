/*
 * Local stand-in for Google Maps (com.google.android.gms:play-services-maps), a library not served
 * here (asked for by name from the registry, not served). Only the members this project calls.
 */
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The real class loads the maps engine ahead of use. The stand-in has nothing to load, so it
 * answers success (ConnectionResult.SUCCESS, 0).
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
