/*
 * Draws a line chart. setData stores the values and labels and asks for a redraw. onDraw puts
 * horizontal grid lines from 0 up to maxValue every averageValue, spaces the points evenly across
 * the width, joins them with lines and writes each x label under its point.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 折线图：纵轴从 0 到最大值按步长画刻度线，横轴为各点的标签，数据点依次连线
 */
public class LineGraphicView extends View {
	private ArrayList<Double> yRawData = new ArrayList<Double>();
	private ArrayList<String> xRawData = new ArrayList<String>();
	private int maxValue;
	private int averageValue;

	private Paint gridPaint;
	private Paint textPaint;
	private Paint linePaint;
	private Paint pointPaint;
	private float density;

	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(Color.rgb(221, 221, 221));
		gridPaint.setStrokeWidth(1);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.rgb(255, 102, 0));
		linePaint.setStrokeWidth(2 * density);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(Color.rgb(255, 102, 0));
	}

	/**
	 * yRawData and xRawData pair up by index. The vertical axis runs from 0 to maxValue with a
	 * grid line every averageValue.
	 */
	public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData,
			int maxValue, int averageValue) {
		// The lists are kept by reference, so later changes by the caller appear on the next
		// redraw.
		this.yRawData = yRawData;
		this.xRawData = xRawData;
		this.maxValue = maxValue;
		this.averageValue = averageValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero step would loop forever below, and a zero maximum would divide by zero, so
		// nothing is drawn then.
		if (maxValue <= 0 || averageValue <= 0 || yRawData.isEmpty()) {
			return;
		}
		float textHeight = textPaint.descent() - textPaint.ascent();
		// The left margin fits the widest axis label, which is the text of maxValue, plus 8 dp.
		float left = textPaint.measureText(String.valueOf(maxValue)) + 8 * density;
		float right = getWidth() - 12 * density;
		float top = textHeight;
		// The space below the bottom keeps room for the x labels.
		float bottom = getHeight() - textHeight - 6 * density;
		float chartHeight = bottom - top;

		// 纵轴刻度与横向网格线
		for (int v = 0; v <= maxValue; v += averageValue) {
			// Linear mapping: with a 200 px chart and a maxValue of 100, the value 30 sits 60 px
			// above the bottom.
			float y = bottom - chartHeight * v / maxValue;
			canvas.drawLine(left, y, right, y, gridPaint);
			String label = String.valueOf(v);
			// Subtracting half of descent + ascent centres the label text vertically on the grid
			// line.
			canvas.drawText(label, left - 4 * density - textPaint.measureText(label),
					y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}

		int count = yRawData.size();
		// A single point gets step 0 and is drawn at the left edge, with no line.
		float step = count > 1 ? (right - left) / (count - 1) : 0;
		float prevX = 0, prevY = 0;
		for (int i = 0; i < count; i++) {
			float x = left + step * i;
			// Values above maxValue are drawn on the top line instead of going past the chart.
			double value = Math.min(yRawData.get(i), maxValue);
			float y = (float) (bottom - chartHeight * value / maxValue);
			if (i > 0) {
				canvas.drawLine(prevX, prevY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, 3 * density, pointPaint);
			// Points beyond the end of xRawData are drawn without a label.
			if (i < xRawData.size()) {
				String label = xRawData.get(i);
				canvas.drawText(label, x - textPaint.measureText(label) / 2,
						bottom + 4 * density - textPaint.ascent(), textPaint);
			}
			prevX = x;
			prevY = y;
		}
	}
}
