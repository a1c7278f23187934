/*
 * Checks the collection charts reached from the home tab: a line chart of credit against debit
 * collections and a pie chart of their totals, for yesterday and for the last week. Chart data is
 * read back through Chart's getData by reflection and flattened to strings of entry values, so
 * each assertion compares plain text. open waits for the first line chart and for the week's data
 * before any test reads or switches charts.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;

/** Collection charts from the home tab's "收款记录": credit (card) against debit (WeChat) collections. */
@RunWith(RobolectricTestRunner.class)
public class HistoryGetMoneyActivity2Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	private static HistoryGetMoneyActivity2 open(MainFragmentActivity home) {
		home.findViewById(R.id.sk_history).performClick();
		HistoryGetMoneyActivity2 charts = AppHost.follow(HistoryGetMoneyActivity2.class);
		ViewGroup line = (ViewGroup) charts.findViewById(R.id.fl_linechart);
		// The frame stays empty until the first answer arrives and then holds the line chart as
		// its first child.
		assertTrue(AppHost.runUntil(() -> line.getChildCount() > 0 && data(line.getChildAt(0)) instanceof LineData));
		// the week's answer too, which the screen asked for at its start
		assertTrue(AppHost.runUntil(() -> ReflectionHelpers.getField(charts, "pointList2") != null));
		return charts;
	}

	/** The data a chart was given (the chart keeps it for drawing). */
	static Object data(Object chart) {
		try {
			// getData is looked up on Chart itself and opened with setAccessible, so any chart
			// subclass works; a reflection failure becomes an AssertionError that fails the test.
			Method m = Chart.class.getDeclaredMethod("getData");
			m.setAccessible(true);
			return m.invoke(chart);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The values of a pie's slices, or of one line. */
	static String values(List<Entry> entries) {
		StringBuilder sb = new StringBuilder();
		for (Entry e : entries) {
			sb.append(e.getVal()).append(' ');
		}
		// Values are joined by spaces with the trailing space trimmed, so an empty list gives an
		// empty string.
		return sb.toString().trim();
	}

	/** Draws the screen as the system would, charts and all. */
	private static void draw(HistoryGetMoneyActivity2 charts) {
		View screen = charts.getWindow().getDecorView();
		// The bitmap matches the window's laid-out size, so the draw reaches every chart view on
		// screen.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static LineData line(HistoryGetMoneyActivity2 charts) {
		return (LineData) data(((ViewGroup) charts.findViewById(R.id.fl_linechart)).getChildAt(0));
	}

	private static String pies(HistoryGetMoneyActivity2 charts) {
		ViewGroup pie = (ViewGroup) charts.findViewById(R.id.fl_cirquechart);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pie.getChildCount(); i++) {
			sb.append('[').append(values(((PieData) data(pie.getChildAt(i))).getDataSet().getEntries())).append(']');
		}
		return sb.toString();
	}

	@Test
	public void yesterdayAndTheLastSevenDaysAreDrawnFromTheCollections() {
		HistoryGetMoneyActivity2 charts = open(AppHost.login());
		// the seed's card sale of 1200.00 yesterday at 10:20, in the 08:00 bucket
		LineData yesterday = line(charts);
		// Yesterday's axis has a leading 0 label and then six four-hour buckets from 00:00 to
		// 20:00, seven points in all.
		assertEquals("[0, 00:00, 04:00, 08:00, 12:00, 16:00, 20:00]", yesterday.getXVals().toString());
		assertEquals("0.0 0.0 0.0 1200.0 0.0 0.0 0.0", values(yesterday.getDataSets().get(0).getEntries()));
		assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0", values(yesterday.getDataSets().get(1).getEntries()));
		assertEquals("[1200.0 0.0]", pies(charts));

		charts.findViewById(R.id.ll_week).performClick();
		LineData week = line(charts);
		assertEquals(8, week.getXVals().size());
		// The week has eight points and the last one is yesterday as MM-dd, so the 1200.00 sale
		// lands in entry 7.
		assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM-dd")), week.getXVals().get(7));
		assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0 1200.0", values(week.getDataSets().get(0).getEntries()));
		assertEquals("[1200.0 0.0]", pies(charts));
		draw(charts);
	}

	@Test
	public void noCollectionsDrawTheStandInPieUnderTheEmptyOne() {
		HistoryGetMoneyActivity2 charts = open(AppHost.login("13600136000", "abc123"));
		assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0", values(line(charts).getDataSets().get(0).getEntries()));
		// With no collections the first pie holds 0.0 and 1.0, which gives it a slice to draw, and
		// the second pie holds two zeros.
		assertEquals("[0.0 1.0][0.0 0.0]", pies(charts));
		draw(charts);
	}
}
