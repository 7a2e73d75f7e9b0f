/*
 * Local stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), a library not served here
 * (asked for by name from the registry, not served). Only the pie chart members this project calls.
 */
package com.github.mikephil.charting.data;

/**
 * One slice of a pie: its value and label.
 */
public class PieEntry {

    private final float mValue;
    private final String mLabel;

    public PieEntry(float value, String label) {
        mValue = value;
        mLabel = label;
    }

    public float getValue() {
        return mValue;
    }

    public String getLabel() {
        return mLabel;
    }
}
