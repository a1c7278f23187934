package cn.com.zenmevex.cloud.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.com.zenmevex.cloud.AppHost;

/** A finger on the app's pull-to-refresh lists, and the rows they show. */
final class Pull {
	private Pull() {
	}

	/** Drags the list down past its start (refresh) or up past its end (next page), then lets go. */
	static void drag(PullToRefreshListView list, boolean down) {
		if (!down) { // the finger has first scrolled to the end of the list
			ListView lv = list.getRefreshableView();
			lv.setSelection(lv.getCount() - 1);
			lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
			lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		}
		float density = list.getResources().getDisplayMetrics().density;
		float y = 300 * density;
		float way = (down ? 1 : -1) * 200 * density;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, 100, y);
		touch(list, t, MotionEvent.ACTION_MOVE, 100, y + way / 10);
		touch(list, t, MotionEvent.ACTION_MOVE, 100, y + way);
		touch(list, t, MotionEvent.ACTION_UP, 100, y + way);
	}

	private static void touch(View v, long downTime, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Data rows of the list (the first row is the pull strip). */
	static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getCount() - 1;
	}

	/** The texts of data row i (0-based). */
	static String row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		return AppHost.texts(lv.getAdapter().getView(i + 1, null, lv));
	}

	/** Taps data row i as a finger would. */
	static void tap(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(i + 1, null, lv), i + 1, lv.getAdapter().getItemId(i + 1));
	}

	/** The first visible TextView under root that shows exactly text, or null. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = withText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
