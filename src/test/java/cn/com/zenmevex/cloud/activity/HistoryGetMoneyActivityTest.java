/*
 * Covers the older collection charts screen, launched directly after login instead of from the
 * home tab. It reuses the data and values helpers of the newer screen's test to read the line and
 * pie charts. It checks yesterday's seven buckets and then, once the week's data has arrived, the
 * eight-point week.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.HistoryGetMoneyActivity2Test.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The older collection charts: yesterday's and the last seven days' card and WeChat collections. */
@RunWith(RobolectricTestRunner.class)
public class HistoryGetMoneyActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** The data the first chart drawn in a frame was given. */
	private static Object data(HistoryGetMoneyActivity charts, int frame) {
		ViewGroup g = (ViewGroup) charts.findViewById(frame);
		// An empty frame gives null, so the wait below can poll before any chart exists.
		return g.getChildCount() == 0 ? null : HistoryGetMoneyActivity2Test.data(g.getChildAt(0));
	}

	@Test
	public void yesterdayAndTheWeekAreDrawnFromTheMerchantsCollections() {
		AppHost.login();
		HistoryGetMoneyActivity charts = AppHost.launch(HistoryGetMoneyActivity.class);
		// The wait needs both a line chart and seven x labels, which is yesterday's size; the week
		// has eight.
		assertTrue(AppHost.runUntil(() -> data(charts, R.id.fl_linechart) instanceof LineData
				&& ((LineData) data(charts, R.id.fl_linechart)).getXVals().size() == 7));
		// the seed's card sale of 1200.00 yesterday at 10:20, in the 08:00 bucket
		LineData yesterday = (LineData) data(charts, R.id.fl_linechart);
		assertEquals("0.0 0.0 0.0 1200.0 0.0 0.0 0.0", values(yesterday.getDataSets().get(0).getEntries()));
		assertEquals("1200.0 0.0", values(((PieData) data(charts, R.id.fl_cirquechart)).getDataSet().getEntries()));

		// The week's data must be in pointList2 before ll_week is tapped, because the chart is
		// read straight after the tap with no further wait.
		assertTrue(AppHost.runUntil(() -> ReflectionHelpers.getField(charts, "pointList2") != null));
		charts.findViewById(R.id.ll_week).performClick();
		LineData week = (LineData) data(charts, R.id.fl_linechart);
		assertEquals(8, week.getXVals().size());
		assertEquals("0.0 0.0 0.0 0.0 0.0 0.0 0.0 1200.0", values(week.getDataSets().get(0).getEntries()));
	}
}
