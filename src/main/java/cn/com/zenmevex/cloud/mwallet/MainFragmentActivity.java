/*
 * Hosts four fragment pages in a ViewPager with a matching four-button RadioGroup tab bar, and
 * keeps the pager and the checked button in step in both directions. Swipes arrive in the
 * page-change listener and taps in the checked-change listener. Each listener records the accepted
 * page in currentItem, and onResume restores the pager and the button from it. Pages 1 and 2 open
 * only when SysInfo reports state "1". Otherwise the change is undone back to currentItem, a toast
 * is shown, CommercialAuthentication is cleared and GetAuthUserAsyncTask is started, while pages 0
 * and 3 are never gated.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetAuthMainUserAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetAuthUserAsyncTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainFragmentActivity extends BaseActivity {

	private ViewPager viewPagerMain;
	private IndexFragmentPagerAdapter indexFragmentPagerAdapter;
	private List<Fragment> listFragments;
	private Fragment mainFragment1, mainFragment2, mainFragment3,
			mainFragment4;
	private RadioGroup radiogGroup;
	private RadioButton radioButton1, radioButton2, radioButton3,
			radioButton4;
	/**
	 * Index of the last page the user was allowed onto, from 0 to 3; both listeners write it only
	 * after a page is accepted, and rejected moves fall back to it.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		initView();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies currentItem on each resume, so returning to the activity shows the last
		// accepted page with the matching button checked.
		viewPagerMain.setCurrentItem(currentItem);
		checkButtonOfCurrentItem();
	}

	/** Checks the tab button of currentItem, the last page the user was allowed onto. */
	private void checkButtonOfCurrentItem() {
		if (currentItem == 0) {
			radioButton1.setChecked(true);
		} else if (currentItem == 1) {
			radioButton2.setChecked(true);
		} else if (currentItem == 2) {
			radioButton3.setChecked(true);
		} else if (currentItem == 3) {
			radioButton4.setChecked(true);
		}
	}

	private void initView() {
		viewPagerMain = (ViewPager) findViewById(R.id.viewPagerMain);
		mainFragment1 = new MainFragment1();
		mainFragment2 = new MainFragment2();
		mainFragment3 = new MainFragment3();
		mainFragment4 = new MainFragment4();
		// List order defines page positions, so indexes 0 to 3 here must match radioButton1 to
		// radioButton4 and the position checks in initEvents.
		listFragments = new ArrayList<Fragment>();
		listFragments.add(mainFragment1);
		listFragments.add(mainFragment2);
		listFragments.add(mainFragment3);
		listFragments.add(mainFragment4);
		radiogGroup = (RadioGroup) this.findViewById(R.id.radiogGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		indexFragmentPagerAdapter = new IndexFragmentPagerAdapter(
				getSupportFragmentManager(), listFragments);
		viewPagerMain.setAdapter(indexFragmentPagerAdapter);
		// A limit of 4 covers the three neighbours any page can have among four, so every fragment
		// stays created while the user moves between tabs.
		viewPagerMain.setOffscreenPageLimit(4);
		
		// Runs GetAuthMainUserAsyncTask on the shared thread pool once the views exist, so it does
		// not queue behind tasks on the serial executor.
		GetAuthMainUserAsyncTask task = new GetAuthMainUserAsyncTask(MainFragmentActivity.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}

	private void initEvents() {
		// 滑动监听
		viewPagerMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentItem = 0;
					radioButton1.setChecked(true);
				} else if (position == 1) {
					// Position 1 is accepted only when the stored state is exactly "1"; any other
					// value, including null, takes the rejection branch.
					if ("1".equals(SysInfo.getInfo().getstate(
							MainFragmentActivity.this))) {
						currentItem = 1;
						radioButton2.setChecked(true);
					} else {
						// Snaps the pager back to the last accepted page; for example, a swipe
						// from 0 to 1 without state "1" returns to 0 and leaves currentItem at 0.
						viewPagerMain.setCurrentItem(currentItem);
						ToastUtils.showShort(MainFragmentActivity.this, "请先进行商户认证");
						CommercialAuthentication.clean();
						GetAuthUserAsyncTask task = new GetAuthUserAsyncTask(MainFragmentActivity.this);
				        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}

				} else if (position == 2) {
					if ("1".equals(SysInfo.getInfo().getstate(
							MainFragmentActivity.this))) {
						currentItem = 2;
						radioButton3.setChecked(true);
					} else {
						viewPagerMain.setCurrentItem(currentItem);
						ToastUtils.showShort(MainFragmentActivity.this, "请先进行商户认证");
						CommercialAuthentication.clean();
						GetAuthUserAsyncTask task = new GetAuthUserAsyncTask(MainFragmentActivity.this);
				        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}

				} else if (position == 3) {
					// Page 3, like page 0, needs no state check.
					currentItem = 3;
					radioButton4.setChecked(true);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		radiogGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tab taps follow the same rules as swipes; setCurrentItem here can in
						// turn fire onPageSelected, which checks the same button and stores the
						// same currentItem.
						switch (checkedId) {
						case R.id.radioButton1:
							currentItem = 0;
							viewPagerMain.setCurrentItem(0);
							break;
						case R.id.radioButton2:
							if ("1".equals(SysInfo.getInfo().getstate(
									MainFragmentActivity.this))) {
								currentItem = 1;
								viewPagerMain.setCurrentItem(1);
							} else {
								// Re-checks the button of the previous page instead of moving the
								// pager, so the tapped gated tab does not stay checked; this fires
								// this listener once more for that earlier button.
								checkButtonOfCurrentItem();
								ToastUtils
										.showShort(MainFragmentActivity.this, "请先进行商户认证");
								CommercialAuthentication.clean();
								GetAuthUserAsyncTask task = new GetAuthUserAsyncTask(MainFragmentActivity.this);
						        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
							}

							break;
						case R.id.radioButton3:
							if ("1".equals(SysInfo.getInfo().getstate(
									MainFragmentActivity.this))) {
								currentItem = 2;
								viewPagerMain.setCurrentItem(2);
							} else {
								checkButtonOfCurrentItem();
								ToastUtils
										.showShort(MainFragmentActivity.this, "请先进行商户认证");
								CommercialAuthentication.clean();
								GetAuthUserAsyncTask task = new GetAuthUserAsyncTask(MainFragmentActivity.this);
						        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
							}

							break;
						case R.id.radioButton4:
							currentItem = 3;
							viewPagerMain.setCurrentItem(3);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * Serves the fragments from the given list by position; the list is held, not copied, so its
	 * size and order set the page count and page order.
	 */
	public class IndexFragmentPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> list;

		public IndexFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

}
