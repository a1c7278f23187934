/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.components;

/**
 * The left or right value axis of a LineChart.
 */
public class YAxis extends AxisBase {

    private boolean drawLabels = true;
    private float axisMinValue = Float.NaN;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** Fixes the bottom of the axis range instead of taking it from the data. */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** The fixed bottom of the range, or NaN when it follows the data. */
    public float getAxisMinValue() {
        return axisMinValue;
    }
}
