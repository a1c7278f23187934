/*
 * Supplies default line-chart data and applies fixed styling to MPAndroidChart charts. getXvals
 * gives nine time labels in 3-hour steps and getYvals gives nine entries at indices 0 to 8, so the
 * two line up one to one. setLineDataSet styles a series with one color for both line and circles.
 * The Show methods configure a LineChart or PieChart, attach the caller's data, set the legend and
 * start an animation.
 */
package cn.com.zenmevex.cloud.util;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;

import java.util.ArrayList;
import java.util.List;

/**
 * MpAndroidCharts画图工具类 
 * 
 */
public class MpChartUtil {

	/**
	 * 获取X轴数据
	 * 
	 * @return X轴数据
	 */
	public List<String> getXvals() {
		List<String> xVals = new ArrayList<String>();
		xVals.add("0");
		xVals.add("3:00");
		xVals.add("6:00");
		xVals.add("9:00");
		xVals.add("12:00");
		xVals.add("15:00");
		xVals.add("18:00");
		xVals.add("21:00");
		// The first and last labels mark the two ends of one day, giving 8 intervals across 9
		// points.
		xVals.add("00:00");
		return xVals;
	}

	/**
	 * 设置Y轴数据
	 * 
	 * @return Y轴数据
	 */
	public List<Entry> getYvals() {
		List<Entry> yVals_a = new ArrayList<Entry>();
		for (int i = 0; i < 9; i++){
			// Every point starts with value 0 at x index i.
			yVals_a.add(new Entry(0, i));
		}
		return yVals_a;
	}
	
	/**
	 * 初始化Y轴数据
	 * @return
	 */
	public LineDataSet setLineDataSet(List<Entry> values,String label,int color){
		// 3.生成一个数据集
		LineDataSet set = new LineDataSet(values,label);
		set.setLineWidth(1.75f);
		set.setCircleSize(3f);
		set.setColor(color);
		set.setCircleColor(color);
		return set;
	}
	
	/**
	 * 显示折线图
	 * @param lineChart
	 * @param data
	 */
	public void ShowLineChart(LineChart lineChart,LineData data){
		// System.gc() is only a request, and the runtime may ignore it.
		System.gc();//提醒系统垃圾回收
		// 设置整张图表的边框绘制
		lineChart.setDrawBorders(false);
		lineChart.setDescription("");// 数据描述
		// 如果没有数据的时候，会显示这个，类似listview的emtpyview
		lineChart.setNoDataTextDescription("You need to provide data for the chart.");
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70FFFFFF);

		// 4.设置右侧Y轴
		YAxis rightAxis = lineChart.getAxisRight();
		// The right axis is still drawn, only its labels are hidden.
		rightAxis.setDrawLabels(false);// 右侧y轴不显示Y轴上的文字
		
		// 5.设置X轴
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setEnabled(true);
		
		// 6.设置图表其他样式
		lineChart.setTouchEnabled(true);
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(true);
		lineChart.setPinchZoom(false);

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置X轴数据的位置

		// 7.设置数据集合
		lineChart.setData(data);
		
		// 9.设置图例样式
		Legend mLegend = lineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的
		// The legend shows a square marker 6 units wide with black text.
		mLegend.setForm(Legend.LegendForm.SQUARE);// 样式
        mLegend.setFormSize(6f);// 图例大小
		mLegend.setTextColor(Color.BLACK);// 颜色
		
		// 8.设置图表动画效果
		 lineChart.animateX(2500);
	}
	
	/**
	 * 显示饼图
	 * @param pieChart
	 */
	public void ShowPieChart(PieChart pieChart,PieData pieData){
		System.gc();//提醒系统垃圾回收
		// Both values are percentages of the pie radius, which leaves a translucent ring between
		// 60% and 64%.
		pieChart.setHoleRadius(60f);  //半径
		pieChart.setTransparentCircleRadius(64f); // 半透明圈
		pieChart.setDescription("");
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90); // 初始旋转角度
		pieChart.setRotationEnabled(true);// 可以手动旋转
		// Shows each slice as a share of the total; for example, values 30 and 70 display as 30%
		// and 70%.
		pieChart.setUsePercentValues(true); // 数据显示成百分比
		
		// 设置数据
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend(); // 设置比例图
		mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
		mLegend.setXEntrySpace(20f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000); // 设置动画
	}

}
