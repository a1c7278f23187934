/*
 * Turns lists of XYPointInfo points into MPAndroidChart line and pie data and applies fixed
 * styling to LineChart and PieChart views. getLineData builds two series, credit amounts and
 * deposit amounts, and keeps them in fields. getPieData totals the same two amounts and then
 * switches value labels off on those stored series, so getLineData must run before getPieData.
 * getPieData_ and getLineData_ build data that needs no point list.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.graphics.Color;

import cn.com.zenmevex.cloud.bean.XYPointInfo;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class BaseMpChart {

    private Context context;
    /**
     * Series built by getLineData and later changed by getPieData; both stay null until
     * getLineData has run.
     */
    private LineDataSet lineDataSet1;
    private LineDataSet lineDataSet2;

    public BaseMpChart(Context context) {
        this.context = context;
    }


    /**
     * 获取折线图数据
     */
    public LineData getLineData(List<XYPointInfo> pointList) {
        //产生x轴的值
        List<String> xVals = new ArrayList<String>();
        // A leading "0" label pairs with the (0, 0) entry added to each series, shifting every
        // point one x slot right. With three points the labels are "0", t1, t2, t3 and entries sit
        // at x indexes 0 to 3, so the label list always has one more element than the point list.
        xVals.add("0");
        for (int i = 0; i < pointList.size(); i++) {
            xVals.add(pointList.get(i).getPoint_time());
        }

        System.out.println("x坐标个数:" + xVals.size());

        List<Entry> yVals1 = new ArrayList<Entry>();
        // 生成y轴的值 Entry(y轴点的值,x轴的id)
        yVals1.add(new Entry(0, 0));
        StringChangeUtils mChangeUtils = new StringChangeUtils();
        for (int i = 0; i < pointList.size(); i++) {
            String point_credit_amt = pointList.get(i).getPoint_credit_amt();
            double double_credit_amt = mChangeUtils.StringTodou(point_credit_amt);
            yVals1.add(new Entry((float) double_credit_amt, i + 1));  //i+1的值就是x的值
        }
       //绑定数据到data实体中
        lineDataSet1 = new LineDataSet(yVals1, TextUtils.YINGHANGKA);
        lineDataSet1.setLineWidth(PixelTransform.sp2px(context,1)); // 线宽
        lineDataSet1.setCircleSize(PixelTransform.sp2px(context, 1));
        lineDataSet1.setColor(Color.rgb(0, 206, 166));
        lineDataSet1.setCircleColor(Color.rgb(0, 206, 166));
        lineDataSet1.setDrawValues(false);


        // Built the same way as the first series but from the deposit amount, so both series have
        // equal length and share the x labels.
        List<Entry> yVals2 = new ArrayList<Entry>();
        yVals2.add(new Entry(0, 0));  //起始点
        //定义第二条线的数据
        for (int i = 0; i < pointList.size(); i++) {
            String point_deposit_amt = pointList.get(i).getPoint_deposit_amt();
            double deposit_amt = mChangeUtils.StringTodou(point_deposit_amt);
            yVals2.add(new Entry((float) deposit_amt, i + 1));  //i+1的值就是x的值
        }

       //绑定数据到data实体中
        lineDataSet2 = new LineDataSet(yVals2, TextUtils.CHUXUKA + "  (单位:元)");
        lineDataSet2.setLineWidth(PixelTransform.sp2px(context,1)); // 线宽
        lineDataSet2.setCircleSize(PixelTransform.sp2px(context, 1));
        lineDataSet2.setColor(Color.rgb(255, 189, 48));
        lineDataSet2.setCircleColor(Color.rgb(255, 189, 48));
        lineDataSet2.setDrawValues(false);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet1);
        dataSets.add(lineDataSet2);
        // Both series are indexed against the same xVals list, so their entries line up at each
        // time label.
        LineData lineData = new LineData(xVals,dataSets);
        return lineData;
    }

    /*
    * 折线图样式设置
    * */
    public void lineChartSet(LineChart lineChart) {
        lineChart.setDrawBorders(false); //是否在折线图上添加边框
        lineChart.setDescription(""); // 数据描述
        lineChart.setDrawGridBackground(false); // 是否显示表格颜色
        // Color.WHITE is 0xFFFFFFFF, so the mask keeps white's RGB and sets the alpha byte to
        // 0x70, a partly transparent white; it only shows if grid background drawing is switched
        // on.
        lineChart.setGridBackgroundColor(Color.WHITE & 0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度

        YAxis rightAxis = lineChart.getAxisRight(); // 获取右方那条y轴的线

        rightAxis.setAxisMinValue(0f);// 设置y轴从0开始
        // The right axis is disabled, so the label, colour and text size settings below have no
        // visible effect while it stays off; the left axis carries the values.
        rightAxis.setEnabled(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setTextColor(Color.rgb(93, 122, 141));
        rightAxis.setTextSize(PixelTransform.sp2px(context,4));
        rightAxis.setDrawGridLines(false);
        YAxis axisLeft = lineChart.getAxisLeft();//左侧竖向的数据线
        axisLeft.setEnabled(true);
        axisLeft.setDrawLabels(true);
        axisLeft.setAxisMinValue(0f);// 设置y轴从0开始
        axisLeft.setTextColor(Color.rgb(93, 122, 141));
        axisLeft.setTextSize(PixelTransform.sp2px(context,4));
        axisLeft.setDrawGridLines(false);
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setEnabled(true);
        xAxis.setTextColor(Color.rgb(93, 122, 141));
        xAxis.setTextSize(PixelTransform.sp2px(context, 4));
        xAxis.setDrawGridLines(false);// 隐藏网格线

        lineChart.setTouchEnabled(true);//设置是否可以触摸
        lineChart.setDragEnabled(true);//是否可以拖拽
        lineChart.setScaleEnabled(true);//是否可以缩放
        lineChart.setPinchZoom(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Legend mLegend = lineChart.getLegend(); //设置比例图标
        mLegend.setForm(Legend.LegendForm.SQUARE);//设置比例块的图形样式:SQUARE 方块

        mLegend.setFormSize(PixelTransform.sp2px(context, 5));// 比例块大小
        mLegend.setTextColor(Color.BLACK);
        mLegend.setTextSize(PixelTransform.sp2px(context,4));// 字体

        lineChart.animateXY(3000, 3000);//设置动画效果


    }

    /**
     * Callback that getPieData invokes when both totals are zero, letting the caller react to an
     * empty result.
     */
    public interface Call{
        void DataBack();
    }

    /**
     * Sums credit and deposit amounts over all points into two pie slices; with percent values on
     * from pieChartSet, totals of 300 and 100 show as 75% and 25%. Requires getLineData to have
     * run, and call must be non-null when both totals are zero.
     */
    public PieData getPieData(List<XYPointInfo> pointList, Call call) {
        List<String> xVals = new ArrayList<String>();
        xVals.add(TextUtils.YINGHANGKA + "(%)");
        xVals.add(TextUtils.CHUXUKA + "(%)");
        // 饼图数据
        StringChangeUtils mUtils = new StringChangeUtils();
        double sum = 0;
        double sum1 = 0;
        for (int i = 0; i < pointList.size(); i++) {
            double double_bank_amt = mUtils.StringTodou(pointList.get(i).getPoint_credit_amt());
            sum = sum + double_bank_amt;
            double double_alipay_amt = mUtils.StringTodou(pointList.get(i).getPoint_deposit_amt());
            sum1 = sum1 + double_alipay_amt;
        }
        // Switches off value labels on the series with the smaller total; on a tie the credit
        // series is switched off. Example: credit 300, deposit 100 turns off the deposit line.
        if(sum > sum1){
            lineDataSet2.setDrawValues(false);
        }else{
            lineDataSet1.setDrawValues(false);
        }
        // When both totals are zero, labels go off on both lines and the callback runs, but the
        // method still returns pie data with two zero slices.
        if (sum == 0 && sum1 == 0){
            lineDataSet1.setDrawValues(false);
            lineDataSet2.setDrawValues(false);
            call.DataBack();
        }

                List<Entry> yVals = new ArrayList<Entry>();
                yVals.add(new Entry((float) sum, 0));
                yVals.add(new Entry((float) sum1, 1));

        PieDataSet dataSet = new PieDataSet(yVals, "");

        dataSet.setSliceSpace(0f);    // 相邻区块之间的间距
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(0, 206, 166));
        colors.add(Color.rgb(255, 189, 48));
        dataSet.setColors(colors);
       /**
         * 选中偏移量：2dp 换算成像素
         * */
        float px = 2 * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        dataSet.setSelectionShift(px);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(PixelTransform.sp2px(context, 4));
        PieData data = new PieData(xVals, dataSet);

        return data;
    }

    /**
     * Styles the pie chart; setUsePercentValues makes slices show their share of the total rather
     * than the raw sums built by getPieData.
     */
    public void pieChartSet(PieChart pieChart) {

        pieChart.setHoleRadius(PixelTransform.sp2px(context, 15));// 半径
        pieChart.setTransparentCircleRadius(PixelTransform.sp2px(context,15));// 半透明圈
        pieChart.setDescription("");// 饼状图描述
        pieChart.setDrawCenterText(false);// 饼状图中间不添加文字
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(0); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        pieChart.setUsePercentValues(true);  //显示成百分比
        Legend mLegend = pieChart.getLegend();  //设置比例图标
        mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);//左侧显示
        mLegend.setXEntrySpace(PixelTransform.sp2px(context, 3));//设置比例图标间的间距 后面单元的间距
        mLegend.setYEntrySpace(PixelTransform.sp2px(context, 1));//前后单元的间距
        mLegend.setFormSize(PixelTransform.sp2px(context, 5));// 比例块大小
        mLegend.setTextColor(Color.BLACK);
        mLegend.setTextSize(PixelTransform.sp2px(context,4));// 字体

        // Animations run 2000 ms on each axis, shorter than the 3000 ms of the line chart.
        pieChart.animateXY(2000, 2000);//设置动画效果
    }


    /**
     * Builds a two-slice pie with fixed values 0 and 1 under the same labels and colours as
     * getPieData, so with percent values it shows 0% and 100%; it needs neither a point list nor
     * getLineData. System.gc() only asks the runtime to collect.
     */
    public PieData getPieData_() {
        System.gc();

        List<String> xVals = new ArrayList<String>();
        xVals.add(TextUtils.YINGHANGKA + "(%)");
        xVals.add(TextUtils.CHUXUKA + "(%)");

        List<Entry> yVals = new ArrayList<Entry>();
        float quarterly1 = 0;
        float quarterly2 = 1;
        yVals.add(new Entry(quarterly1, 0));
        yVals.add(new Entry(quarterly2, 1));

        PieDataSet dataSet = new PieDataSet(yVals, "");

        dataSet.setSliceSpace(0f);    // 相邻区块之间的间距
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(0, 206, 166));
        colors.add(Color.rgb(255, 189, 48));
        dataSet.setColors(colors);
       /**
         * 选中偏移量：2dp 换算成像素
         * */
        float px = 2 * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        dataSet.setSelectionShift(px);

        PieData data = new PieData(xVals, dataSet);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(PixelTransform.sp2px(context, 4));

        return data;
    }
    /**
     * Gets x labels and y entries from MpChartUtil and passes the same entry list to both series,
     * so the two lines are drawn on top of each other in different colours.
     */
    public LineData getLineData_() {
        System.gc();
        MpChartUtil mpChartUtil = new MpChartUtil();
        List<String> xVals = mpChartUtil.getXvals();

        List<Entry> yVals = mpChartUtil.getYvals();

        // These locals hide the fields of the same name, so the fields keep their values and
        // getPieData still depends on getLineData.
        LineDataSet lineDataSet1 = mpChartUtil.setLineDataSet(yVals, TextUtils.YINGHANGKA, Color.rgb(0, 206, 166));
        LineDataSet lineDataSet2 = mpChartUtil.setLineDataSet(yVals, TextUtils.CHUXUKA + "  (单位:元)", Color.rgb(255, 189, 48));

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet1);
        dataSets.add(lineDataSet2);
        LineData lineData = new LineData(xVals,dataSets);
        return lineData;
    }
}
