package cn.com.dalvotix.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view (T) so that dragging it past its start, or with Mode.BOTH past its end,
 * shows a loading strip; releasing the drag once the strip is fully out starts a refresh and calls
 * the OnRefreshListener2. The caller ends the refresh with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which edges can be pulled. */
	public static enum Mode {
		/** Only past the start (top). */
		PULL_FROM_START,
		/** Past the start and past the end (bottom). */
		BOTH
	}

	/** Told which edge was pulled and released, so that a refresh or a further load starts. */
	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** A pull moves the strip by this fraction of the finger's way. */
	private static final float FRICTION = 2.0f;

	private static final int RESET = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private Mode mMode = Mode.PULL_FROM_START;
	private int mState = RESET;
	private OnRefreshListener2<T> mOnRefreshListener;
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mPullingFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mHeaderLayout = new LoadingLayout(context, true);
		addHeaderLayout(mHeaderLayout);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mFooterLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Creates the wrapped view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the start strip, which measures itself to the pulled height. */
	protected abstract void addHeaderLayout(View header);

	/** Whether the wrapped view shows its very start, so that a further drag is a pull. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the wrapped view shows its very end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Labels of both strips. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels of the start strip, the end strip or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout start = includeStart ? mHeaderLayout : null;
		final LoadingLayout end = includeEnd ? mFooterLayout : null;
		return new ILoadingLayout() {

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) start.setLastUpdatedLabel(label);
				if (end != null) end.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (start != null) start.setLoadingDrawable(drawable);
				if (end != null) end.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (start != null) start.setPullLabel(pullLabel);
				if (end != null) end.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (start != null) start.setRefreshingLabel(refreshingLabel);
				if (end != null) end.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (start != null) start.setReleaseLabel(releaseLabel);
				if (end != null) end.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				if (start != null) start.setTextTypeface(tf);
				if (end != null) end.setTextTypeface(tf);
			}
		};
	}

	/** Ends a refresh: hides the loading strips. */
	public final void onRefreshComplete() {
		mState = RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event.getY());
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfPulled(event.getY());
			}
			if (mIsBeingDragged) {
				pull(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				release();
			}
			return true;
		default:
			return mIsBeingDragged;
		}
	}

	/** Starts a pull when the finger moved past the slop towards an edge the view already shows. */
	private void startDragIfPulled(float y) {
		float dy = y - mInitialY;
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mPullingFromStart = true;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPullingFromStart = false;
		} else {
			return;
		}
		mIsBeingDragged = true;
		mInitialY = y;
		mState = PULL_TO_REFRESH;
		loadingLayout().pullToRefresh();
	}

	private LoadingLayout loadingLayout() {
		return mPullingFromStart ? mHeaderLayout : mFooterLayout;
	}

	/** Moves the strip with the finger and switches between the pull and the release label. */
	private void pull(float y) {
		float distance = mPullingFromStart ? y - mInitialY : mInitialY - y;
		int height = Math.max(0, Math.round(distance / FRICTION));
		LoadingLayout layout = loadingLayout();
		layout.setHeight(height);
		if (height >= layout.getRefreshHeight()) {
			if (mState != RELEASE_TO_REFRESH) {
				mState = RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != PULL_TO_REFRESH) {
			mState = PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	/** Starts the refresh if the strip was fully out, else hides it again. */
	private void release() {
		LoadingLayout layout = loadingLayout();
		if (mState != RELEASE_TO_REFRESH) {
			mState = RESET;
			layout.reset();
			return;
		}
		mState = REFRESHING;
		layout.setHeight(layout.getRefreshHeight());
		layout.refreshing();
		if (mOnRefreshListener != null) {
			if (mPullingFromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
