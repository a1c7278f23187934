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
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Pie chart: one slice per entry, sized by its share of the sum, with an optional hole. A tap
 * selects a slice (it moves out by the data set's selection shift and its name and value are
 * written in the hole); dragging turns the pie.
 */
public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues = false;

    private int selected = -1;
    private float centerX;
    private float centerY;
    private float radius;
    private float downX;
    private float downY;
    private float lastAngle;
    private boolean rotating;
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

    /** Whether the selected slice's name and value are written in the hole. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Writes each slice's share of the sum in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    @Override
    public void setData(PieData data) {
        selected = -1;
        super.setData(data);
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
        float shift = set.getSelectionShift();
        radius = Math.min(area.width(), area.height()) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        centerX = area.centerX();
        centerY = area.centerY();
        float[] sweeps = sweeps(set);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0f) {
                float space = set.getSliceSpace() < sweeps[i] ? set.getSliceSpace() : 0f;
                float offset = i == selected ? shift : 0f;
                double middle = Math.toRadians(angle + sweeps[i] / 2f);
                float cx = centerX + (float) Math.cos(middle) * offset;
                float cy = centerY + (float) Math.sin(middle) * offset;
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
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
                float distance = textRadius + (i == selected ? shift : 0f);
                double middle = Math.toRadians(angle + sweeps[i] / 2f);
                canvas.drawText(valueText(value, total),
                        centerX + (float) Math.cos(middle) * distance,
                        centerY + (float) Math.sin(middle) * distance + centre, textPaint);
            }
            angle += sweeps[i];
        }

        if (drawHole && drawCenterText && selected >= 0 && selected < entries.size()) {
            List<String> xVals = getData().getXVals();
            String name = selected < xVals.size() ? xVals.get(selected) : "";
            textPaint.setTextSize(dp(12f));
            textPaint.setColor(Color.BLACK);
            float line = textPaint.descent() - textPaint.ascent();
            canvas.drawText(name, centerX, centerY - textPaint.descent(), textPaint);
            canvas.drawText(valueText(entries.get(selected).getVal(), total), centerX,
                    centerY - textPaint.descent() + line, textPaint);
        }
    }

    private String valueText(float value, float total) {
        if (usePercentValues) {
            return percentFormat.format(total > 0f ? value / total * 100f : 0f) + " %";
        }
        return valueFormat.format(value);
    }

    /** Angle of a point around the pie's centre, degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /** Index of the slice under a point, or -1. */
    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        if (distance > radius || (drawHole && distance < radius * holeRadius / 100f)) {
            return -1;
        }
        float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float[] sweeps = sweeps(getData().getDataSet());
        float start = 0f;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0f && angle >= start && angle < start + sweeps[i]) {
                return i;
            }
            start += sweeps[i];
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || getData() == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastAngle = angleOf(x, y);
                rotating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && !rotating
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    rotating = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (rotating) {
                    float angle = angleOf(x, y);
                    rotationAngle = (rotationAngle + angle - lastAngle) % 360f;
                    lastAngle = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    int index = sliceAt(x, y);
                    selected = index == selected ? -1 : index;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
