/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here:
 * written from the app's callers (BaseMpChart, MpChartUtil, HistoryGetMoneyActivity).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

/**
 * A View that holds chart data and draws it: the chart itself (by the subclass), its legend
 * and its description, or a "no data" text while no data is set.
 */
public abstract class Chart<T> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private T data;
    private String description = "";
    private String noDataTextDescription;
    private final Legend legend = new Legend();
    /** Share of the x range (line) or of the circle (pie) drawn so far by an animation. */
    protected float phaseX = 1f;
    /** Share of each value's height drawn so far by an animation. */
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    protected T getData() {
        return data;
    }

    /** Text written at the bottom right of the chart; empty for none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Second line shown under the "no data" text while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    /** Touch is not modelled: the stand-in only draws. */
    public void setTouchEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    /** Draws the chart in from left to right over the given time. */
    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    /** Draws the chart in along x and lets the values grow, each over its own time. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        if (x) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = value;
                } else {
                    phaseY = value;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Converts dp to pixels. */
    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Labels of the legend entries, one per line or slice. */
    protected abstract String[] getLegendLabels();

    /** Colours of the legend entries, in the order of the labels. */
    protected abstract int[] getLegendColors();

    /** Draws the chart into the given area, which excludes legend and description. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (data == null) {
            drawNoData(canvas, area);
            return;
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextSize(dp(9f));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom - textPaint.descent(), textPaint);
            area.bottom -= textPaint.descent() - textPaint.ascent();
        }
        drawLegend(canvas, area);
        drawChart(canvas, area);
    }

    private void drawNoData(Canvas canvas, RectF area) {
        textPaint.setTextSize(dp(12f));
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(NO_DATA_TEXT, area.centerX(), area.centerY(), textPaint);
        if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
            canvas.drawText(noDataTextDescription, area.centerX(),
                    area.centerY() + textPaint.descent() - textPaint.ascent(), textPaint);
        }
    }

    /**
     * Draws the legend at the edge of area that its position names and takes the space it uses
     * out of area: rows under the chart, or a vertically centred column left of it.
     */
    private void drawLegend(Canvas canvas, RectF area) {
        String[] labels = getLegendLabels();
        int[] colors = getLegendColors();
        int count = Math.min(labels.length, colors.length);
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize());
        float formGap = dp(5f);
        float xSpace = dp(legend.getXEntrySpace());
        float ySpace = dp(legend.getYEntrySpace());
        float lineHeight = Math.max(form, textPaint.descent() - textPaint.ascent());
        float[] xs = new float[count];
        int[] rows = new int[count];
        int rowCount;
        float top;
        if (legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART) {
            float width = 0f;
            for (int i = 0; i < count; i++) {
                xs[i] = area.left;
                rows[i] = i;
                width = Math.max(width, form + formGap + textPaint.measureText(label(labels[i])));
            }
            rowCount = count;
            top = area.centerY() - (rowCount * lineHeight + (rowCount - 1) * ySpace) / 2f;
            area.left += width + xSpace;
        } else {
            float x = area.left;
            int row = 0;
            for (int i = 0; i < count; i++) {
                float width = form + formGap + textPaint.measureText(label(labels[i]));
                if (x > area.left && x + width > area.right) {
                    row++;
                    x = area.left;
                }
                xs[i] = x;
                rows[i] = row;
                x += width + xSpace;
            }
            rowCount = row + 1;
            top = area.bottom - (rowCount * lineHeight + (rowCount - 1) * ySpace);
            area.bottom = top - dp(4f);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float centerY = top + rows[i] * (lineHeight + ySpace) + lineHeight / 2f;
            paint.setColor(colors[i]);
            if (legend.getForm() == Legend.LegendForm.SQUARE) {
                canvas.drawRect(xs[i], centerY - form / 2f, xs[i] + form, centerY + form / 2f, paint);
            } else {
                canvas.drawCircle(xs[i] + form / 2f, centerY, form / 2f, paint);
            }
            canvas.drawText(label(labels[i]), xs[i] + form + formGap,
                    centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    private static String label(String label) {
        return label == null ? "" : label;
    }
}
