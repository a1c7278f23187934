/*
 * Custom view that draws a horizontal progress bar as three pieces on one centre line: a reached
 * bar, the percentage text, and an unreached bar over what remains. Colours, sizes and text
 * visibility come from styled XML attributes, with density-scaled defaults, read once in the
 * constructor into three paints. setProgress stores only values within 0..max and requests a
 * redraw. onDraw works out every position again on each draw from the current width, padding and
 * text width.
 */
package cn.com.zenmevex.cloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.zenmevex.cloud.R;

/**
 * 带百分比数字的水平进度条：已完成部分、"n%"文字、未完成部分依次画在一行上
 */
public class NumberProgressBar extends View {
	private int max;
	private int progress;
	private int reachedColor;
	private int unreachedColor;
	private int textColor;
	private float textSize;
	private float reachedBarHeight;
	private float unreachedBarHeight;
	private float textOffset;
	private boolean textVisible;
	private Paint reachedPaint;
	private Paint unreachedPaint;
	private Paint textPaint;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
		max = a.getInt(R.styleable.NumberProgressBar_max, 100);
		progress = a.getInt(R.styleable.NumberProgressBar_progress, 0);
		reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(66, 145, 241));
		unreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204));
		textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, Color.rgb(66, 145, 241));
		textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * scaled);
		reachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
		unreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1.0f * density);
		textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
		// 0 = visible, 1 = invisible
		textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();

		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(reachedColor);
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(unreachedColor);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
	}

	/**
	 * Values outside 0..max are ignored.
	 */
	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the taller of the text line and the thicker bar, plus vertical padding; the
		// width is whatever size the parent offers.
		int content = (int) Math.max(textPaint.descent() - textPaint.ascent(),
				Math.max(reachedBarHeight, unreachedBarHeight));
		int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// max must be positive for this integer division; e.g. progress 37 of max 200 shows "18%".
		String text = progress * 100 / max + "%";
		float textWidth = textVisible ? textPaint.measureText(text) : 0;
		float gap = textVisible ? textOffset : 0;
		// The text and its two gaps come out of the width first, and the bars share only the rest.
		// E.g. 300 px of space, 30 px of text and 6 px gaps leave 258 px; at half progress the
		// reached bar ends 129 px in.
		float usable = right - left - textWidth - 2 * gap;
		float reachedEnd = left + usable * progress / max;

		if (progress > 0) {
			canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd,
					centerY + reachedBarHeight / 2, reachedPaint);
		}
		// At zero progress no reached bar is drawn, and the text starts at the left edge with no
		// leading gap.
		float textStart = progress > 0 ? reachedEnd + gap : left;
		if (textVisible) {
			// Ascent is negative, so this shift puts the text's vertical middle on centreY.
			float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, textStart, baseline, textPaint);
		}
		float unreachedStart = textStart + textWidth + gap;
		// At full progress unreachedStart works out to exactly right, so this bar is skipped.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
					centerY + unreachedBarHeight / 2, unreachedPaint);
		}
	}
}
