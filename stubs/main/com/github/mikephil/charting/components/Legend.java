/*
 * Local stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), a library not served here
 * (asked for by name from the registry, not served). Only the pie chart members this project calls.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's legend. The stand-in chart never draws it.
 */
public class Legend extends ComponentBase {
}
