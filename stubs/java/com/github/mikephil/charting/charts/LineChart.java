/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Line chart: every data set is a line through its entries, the entries' x indexes point into
 * the shared x labels; values are read against the left axis. It is only drawn: dragging and
 * zooming are not modelled.
 */
public class LineChart extends Chart<LineData> {

    private static final int Y_LABEL_COUNT = 6;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private boolean drawBorders = false;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    /** Area inside the axes. */
    private final RectF content = new RectF();
    /** Area the x labels and the value range span, inside content. */
    private final RectF plot = new RectF();
    private final DecimalFormat format = new DecimalFormat("0.##");

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a frame around the area inside the axes. */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    /** Fills the area inside the axes with the grid background colour. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Dragging is not modelled. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Zooming is not modelled. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Zooming is not modelled. */
    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected String[] getLegendLabels() {
        List<ILineDataSet> sets = getData().getDataSets();
        String[] labels = new String[sets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sets.get(i).getLabel();
        }
        return labels;
    }

    @Override
    protected int[] getLegendColors() {
        List<ILineDataSet> sets = getData().getDataSets();
        int[] colors = new int[sets.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = sets.get(i).getColor();
        }
        return colors;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        LineData data = getData();
        List<String> xVals = data.getXVals();
        int count = xVals.size();
        float gap = dp(4f);
        float[] leftRange = axisRange(axisLeft, data);
        float[] rightRange = axisRange(axisRight, data);

        float offLeft = gap;
        float offRight = gap;
        float offTop = gap;
        float offBottom = gap;
        if (showsLabels(axisLeft)) {
            offLeft += widestLabel(axisLeft, leftRange) + gap;
        }
        if (showsLabels(axisRight)) {
            offRight += widestLabel(axisRight, rightRange) + gap;
        }
        if (xAxis.isEnabled()) {
            setAxisText(xAxis);
            float labelHeight = textPaint.descent() - textPaint.ascent() + gap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                offBottom += labelHeight;
            } else {
                offTop += labelHeight;
            }
        }
        content.set(area.left + offLeft, area.top + offTop, area.right - offRight, area.bottom - offBottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float inset = gap;
        for (ILineDataSet set : data.getDataSets()) {
            inset = Math.max(inset, dp(set.getCircleSize()) + dp(set.getLineWidth()));
        }
        plot.set(content.left + inset, content.top + inset, content.right - inset, content.bottom - inset);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }

        // x labels: every step-th label, so that neighbours do not overlap
        int step = 1;
        if (xAxis.isEnabled() && count > 1) {
            setAxisText(xAxis);
            float widest = 0f;
            for (String label : xVals) {
                widest = Math.max(widest, textPaint.measureText(label));
            }
            float perIndex = plot.width() / (count - 1);
            step = Math.max(1, (int) Math.ceil((widest + gap) / perIndex));
        }

        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < count; i += step) {
                float x = xPixel(i, count);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        drawYGrid(canvas, axisLeft);
        drawYGrid(canvas, axisRight);
        for (ILineDataSet set : data.getDataSets()) {
            drawLine(canvas, set, count, leftRange);
        }
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
            setAxisText(xAxis);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + gap - textPaint.ascent()
                    : content.top - gap - textPaint.descent();
            for (int i = 0; i < count; i += step) {
                float x = xPixel(i, count);
                if (x >= content.left - 1f && x <= content.right + 1f) {
                    canvas.drawText(xVals.get(i), x, baseline, textPaint);
                }
            }
        }
        if (showsLabels(axisLeft)) {
            drawYLabels(canvas, axisLeft, leftRange, content.left - gap, Paint.Align.RIGHT);
        }
        if (showsLabels(axisRight)) {
            drawYLabels(canvas, axisRight, rightRange, content.right + gap, Paint.Align.LEFT);
        }
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
    }

    /** Draws one data set's line, its point circles and, if enabled, its values. */
    private void drawLine(Canvas canvas, ILineDataSet set, int count, float[] range) {
        float lastIndex = phaseX * Math.max(count - 1, 0);
        float radius = dp(set.getCircleSize());
        Path path = new Path();
        boolean first = true;
        for (Entry e : set.getEntries()) {
            if (e.getXIndex() > lastIndex) {
                continue;
            }
            float x = xPixel(e.getXIndex(), count);
            float y = yPixel(animatedValue(e, range), range);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getCircleColor());
        textPaint.setTextSize(dp(9f));
        textPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.getEntries()) {
            if (e.getXIndex() > lastIndex) {
                continue;
            }
            float x = xPixel(e.getXIndex(), count);
            float y = yPixel(animatedValue(e, range), range);
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(format.format(e.getVal()), x, y - radius - dp(3f), textPaint);
            }
        }
    }

    private void drawYGrid(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        for (int k = 0; k < Y_LABEL_COUNT; k++) {
            float y = plot.bottom - k * plot.height() / (Y_LABEL_COUNT - 1);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    /** Writes the values at evenly spaced heights. */
    private void drawYLabels(Canvas canvas, YAxis axis, float[] range, float x, Paint.Align align) {
        setAxisText(axis);
        textPaint.setTextAlign(align);
        float centre = -(textPaint.ascent() + textPaint.descent()) / 2f;
        // Labels sit at six evenly spaced heights across the raw value range, so they can show
        // uneven numbers; MPAndroidChart instead rounds the label interval to a significant step
        // so that labels fall on round values.
        for (int k = 0; k < Y_LABEL_COUNT; k++) {
            float y = plot.bottom - k * plot.height() / (Y_LABEL_COUNT - 1);
            canvas.drawText(format.format(valueAt(y, range)), x, y + centre, textPaint);
        }
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widestLabel(YAxis axis, float[] range) {
        setAxisText(axis);
        return Math.max(textPaint.measureText(format.format(range[0])),
                textPaint.measureText(format.format(range[1])));
    }

    private void setAxisText(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
    }

    /**
     * Value range of an axis: from its fixed minimum (or a tenth of the data's span under the
     * data) to a tenth of the span over the data.
     */
    private static float[] axisRange(YAxis axis, LineData data) {
        float min = data.getYMin();
        float max = data.getYMax();
        float span = max - min;
        if (span == 0f) {
            span = Math.abs(max) > 0f ? Math.abs(max) : 1f;
        }
        float bottom = Float.isNaN(axis.getAxisMinValue()) ? min - span * 0.1f : axis.getAxisMinValue();
        float top = max + span * 0.1f;
        if (top <= bottom) {
            top = bottom + span;
        }
        return new float[]{bottom, top};
    }

    private float animatedValue(Entry e, float[] range) {
        return range[0] + (e.getVal() - range[0]) * phaseY;
    }

    private float xPixel(int index, int count) {
        return plot.left + index * plot.width() / Math.max(count - 1, 1);
    }

    private float yPixel(float value, float[] range) {
        return plot.bottom - (value - range[0]) / (range[1] - range[0]) * plot.height();
    }

    private float valueAt(float y, float[] range) {
        return range[0] + (plot.bottom - y) / plot.height() * (range[1] - range[0]);
    }
}
