/*
 * Local stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), a library not served here
 * (asked for by name from the registry, not served). Only the pie chart members this project calls.
 */
package com.github.mikephil.charting.components;

/**
 * A chart part that can be switched off.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
