/*
 * Local stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), a library not served here
 * (asked for by name from the registry, not served). Only the pie chart members this project calls.
 */
package com.github.mikephil.charting.data;

/**
 * The data of a pie chart: one data set and the size (dp) and colour of the value texts.
 */
public class PieData {

    private final PieDataSet mDataSet;
    private float mValueTextSize = 13f;
    private int mValueTextColor = 0xFF000000;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float sizeDp) {
        mValueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
