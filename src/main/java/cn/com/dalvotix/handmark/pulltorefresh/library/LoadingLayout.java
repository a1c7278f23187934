package cn.com.dalvotix.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip shown above (start) or below (end) the list while it is pulled or refreshing: an
 * optional image, the label of the current state and the "last updated" line. Its height follows
 * the pull; at height 0 it is hidden.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private final ImageView mImage;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	/** Which label is shown: one of PULL, RELEASE, REFRESHING. */
	private int mShown = PULL;
	/** Visible height in px. */
	private int mHeight = 0;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(HORIZONTAL);
		// the content stays next to the list while the strip is only partly pulled out
		setGravity(Gravity.CENTER_HORIZONTAL | (start ? Gravity.BOTTOM : Gravity.TOP));
		mPullLabel = start ? "下拉刷新" : "上拉加载";
		mReleaseLabel = start ? "松开刷新" : "松开加载";
		mRefreshingLabel = start ? "正在刷新..." : "正在加载...";

		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mImage = new ImageView(context);
		mImage.setVisibility(View.GONE);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER_VERTICAL;
		imageParams.rightMargin = padding;
		addView(mImage, imageParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(0, padding, 0, padding);
		mLabel = new TextView(context);
		mLabel.setTextColor(Color.DKGRAY);
		mLabel.setTextSize(14);
		mLabel.setText(mPullLabel);
		texts.addView(mLabel);
		mSubLabel = new TextView(context);
		mSubLabel.setTextColor(Color.GRAY);
		mSubLabel.setTextSize(11);
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mSubLabel);
		addView(texts);
	}

	/** Height the strip must be pulled to before a release starts a refresh. */
	int getRefreshHeight() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** Sets the visible height of the strip; 0 hides it. */
	void setHeight(int height) {
		if (mHeight != height) {
			mHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the pulled height wins over the parent's spec (a ListView would wrap a header of height 0)
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
	}

	void pullToRefresh() {
		show(PULL);
	}

	void releaseToRefresh() {
		show(RELEASE);
	}

	void refreshing() {
		show(REFRESHING);
	}

	/** Hides the strip and puts the pull label back. */
	void reset() {
		setHeight(0);
		show(PULL);
	}

	private void show(int shown) {
		mShown = shown;
		mLabel.setText(shown == PULL ? mPullLabel : shown == RELEASE ? mReleaseLabel : mRefreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (mShown == PULL) {
			show(PULL);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mShown == REFRESHING) {
			show(REFRESHING);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		if (mShown == RELEASE) {
			show(RELEASE);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}
}
