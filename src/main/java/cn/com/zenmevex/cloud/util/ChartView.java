/*
 * Draws a simple line chart straight onto a canvas: a y axis with tick labels, an x axis with
 * labels, and red segments joining the data values. SetInfo must be called before the first draw,
 * since onDraw divides by the label counts it sets; the origin and axis lengths come from
 * AppConfig screen sizes.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.AppConfig;

public class ChartView extends View {
	public String Title;
	public String[] XLabel, YLabel, Data;
	public int xdata, ydata;
	public int XPoint = 70, YPoint = AppConfig.HEIGHT_PIXELS / 3,
			XLength = AppConfig.WIDTH_PIXELS - 100, YLength = AppConfig.HEIGHT_PIXELS / 3;

	public ChartView(Context context) {
		super(context);
	}


	/**
	 * Data is read at the same index as XLabel; where it is shorter, the exception is caught
	 * inside onDraw and that point is skipped.
	 */
	public void SetInfo(String[] xLabel, String[] yLabel, String[] Alldata) {
		XLabel = xLabel;
		YLabel = yLabel;
		Data = Alldata;
		xdata = XLabel.length;
		ydata = YLabel.length;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.bg_gray));

		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE); 
		mPaint.setAntiAlias(true); 
		mPaint.setColor(Color.RED);
		mPaint.setTextSize(25); 

		Paint login_paint = new Paint();
		login_paint.setStyle(Paint.Style.STROKE); 
		login_paint.setAntiAlias(true); 
		login_paint.setColor(Color.BLACK);
		login_paint.setTextSize(18); 
		int i;
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, login_paint);
		i = 0;

		// Draws one tick per y label while i stays below ydata. Example: YLength 640 and ydata 4
		// put ticks at 0, 160, 320 and 480 px above the origin; the axis top gets the arrowhead
		// instead.
		while (YLength * (i) / ydata < YLength) {

			canvas.drawLine(XPoint, YPoint - YLength * i / ydata, XPoint + 5,
					YPoint - YLength * i / ydata, login_paint);

			// Each label draw is wrapped separately so a missing label only loses that tick's
			// text.
			try {

				canvas.drawText(YLabel[i], XPoint - 48, YPoint - YLength * i
						/ ydata + 5, login_paint);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			i++;
		}
		// These two short strokes form the arrowhead at the top of the y axis; the pair after the
		// x loop does the same at the right end of the x axis.
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, YPoint - YLength
				+ 6, login_paint);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, YPoint - YLength
				+ 6, login_paint);

		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, login_paint);
		i = 0;

		while (XLength * (i) / xdata < XLength) {

			canvas.drawLine(XPoint + XLength * i / xdata, YPoint, XPoint
					+ XLength * i / xdata, YPoint - 5, login_paint);
			try {

				canvas.drawText(XLabel[i], XPoint + XLength * i / xdata - 10,
						YPoint + 20, login_paint);

				// A segment from the previous point is drawn only when both values convert, since
				// YCoord returns -999 for text it cannot read.
				if ((i > 0) && (YCoord(Data[i - 1]) != -999)
						&& (YCoord(Data[i]) != -999)) {

					canvas.drawLine(XPoint + (i - 1) * XLength / xdata,
							YCoord(Data[i - 1]), XPoint + XLength * (i) / xdata,
							YCoord(Data[i]), mPaint);
				}

				canvas.drawCircle(XPoint + XLength * i / xdata, YCoord(Data[i]),
						2, mPaint);
			} catch (Exception exception) {
				exception.printStackTrace();

			}
			i++;
		}
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint
				- 3, login_paint);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint
				+ 3, login_paint);
	}

	// 数值转换为纵坐标，无法解析时返回 -999
	private int YCoord(String y) {
		int msg = -999;
		try {
			msg = Integer.parseInt(y);
		} catch (Exception ex) {
			return msg;
		}
		try {
			// YLabel[1] is taken as the value of one y tick. Example: YLength 640, ydata 4,
			// YLabel[1] "100", y "250": 640*250/4/100 = 400, so the point is drawn 400 px above
			// the origin. If YLabel[1] does not parse, -999 is returned.
			msg = YPoint - YLength * msg / ydata
					/ Integer.parseInt(YLabel[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
			msg = -999;
		}
		return msg;
	}
}
