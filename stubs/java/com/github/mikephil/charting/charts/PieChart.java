/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Pie chart: one slice per entry, sized by its share of the sum, with an optional hole. It is
 * only drawn: selecting and turning slices by touch are not modelled.
 */
public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean usePercentValues = false;

    private final RectF oval = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");
    private final DecimalFormat percentFormat = new DecimalFormat("0.0");

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** The hole's text names a selected slice; selecting is not modelled. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Turning by touch is not modelled. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Writes each slice's share of the sum in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    @Override
    protected String[] getLegendLabels() {
        List<String> xVals = getData().getXVals();
        return xVals.toArray(new String[xVals.size()]);
    }

    @Override
    protected int[] getLegendColors() {
        PieDataSet set = getData().getDataSet();
        int[] colors = new int[set.getEntries().size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = set.getColor(i);
        }
        return colors;
    }

    /** Sweep of each slice in degrees, as far as the x animation has come. */
    private float[] sweeps(PieDataSet set) {
        List<Entry> entries = set.getEntries();
        float total = set.getYValueSum();
        float[] sweeps = new float[entries.size()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = total > 0f ? entries.get(i).getVal() / total * 360f * phaseX : 0f;
        }
        return sweeps;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = getData().getDataSet();
        List<Entry> entries = set.getEntries();
        // room for a selected slice to move out, as the library keeps it
        float radius = Math.min(area.width(), area.height()) / 2f - set.getSelectionShift();
        if (radius <= 0f) {
            return;
        }
        float centerX = area.centerX();
        float centerY = area.centerY();
        float[] sweeps = sweeps(set);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0f) {
                float space = set.getSliceSpace() < sweeps[i] ? set.getSliceSpace() : 0f;
                oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + space / 2f, sweeps[i] - space, true, paint);
            }
            angle += sweeps[i];
        }

        if (drawHole) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }

        // each slice's value (or share) in the middle of its ring
        float total = set.getYValueSum();
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float centre = -(textPaint.ascent() + textPaint.descent()) / 2f;
        angle = rotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            float value = entries.get(i).getVal();
            if (sweeps[i] > 0f && value != 0f) {
                double middle = Math.toRadians(angle + sweeps[i] / 2f);
                canvas.drawText(valueText(value, total),
                        centerX + (float) Math.cos(middle) * textRadius,
                        centerY + (float) Math.sin(middle) * textRadius + centre, textPaint);
            }
            angle += sweeps[i];
        }
    }

    private String valueText(float value, float total) {
        if (usePercentValues) {
            return percentFormat.format(total > 0f ? value / total * 100f : 0f) + " %";
        }
        return valueFormat.format(value);
    }
}
