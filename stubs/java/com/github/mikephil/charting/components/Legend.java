/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings of a chart's legend: one coloured form and label per line or slice.
 */
public class Legend {

    /** Shape of the coloured mark before each label. */
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    /** Where the legend sits: in rows under the chart, or in a column left of it. */
    public enum LegendPosition {
        BELOW_CHART_LEFT, LEFT_OF_CHART
    }

    private LegendForm form = LegendForm.CIRCLE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float formSize = 8f;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /** Size of the coloured mark in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Label text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        textSize = Math.max(6f, Math.min(24f, size));
    }

    /** Horizontal space (dp) between entries in a row, and between a left legend and the chart. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    /** Vertical space (dp) between rows of entries. */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public LegendForm getForm() {
        return form;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public float getFormSize() {
        return formSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
