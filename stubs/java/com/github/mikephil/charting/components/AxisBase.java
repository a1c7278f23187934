/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings shared by the x and y axes: whether the axis is shown, its label text and its grid
 * lines.
 */
public abstract class AxisBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private boolean drawGridLines = true;

    /** A disabled axis draws neither its line, its labels nor its grid lines. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Label text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
