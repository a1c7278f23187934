/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * What a LineChart reads from one line: its entries, legend label and styling.
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getColor();

    int getCircleColor();

    /** Line width in dp. */
    float getLineWidth();

    /** Radius of the point circles in dp. */
    float getCircleSize();

    boolean isDrawValuesEnabled();
}
