/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A pie's slice names (x labels, shown in the legend) and its slices.
 */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
