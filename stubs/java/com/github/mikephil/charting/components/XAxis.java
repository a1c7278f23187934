/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.components;

/**
 * The x axis of a LineChart; its labels are the chart data's x values.
 */
public class XAxis extends AxisBase {

    /** Side of the chart the x labels are drawn on. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
