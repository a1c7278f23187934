/*
 * Pages a fixed list of support-library fragments in a ViewPager, letting
 * FragmentStatePagerAdapter save and destroy the state of pages that leave the window. After each
 * update pass, it records and logs the pager's current page.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.com.zenmevex.cloud.R;

import java.util.List;

public class TradeFragmentPagerAdapter extends FragmentStatePagerAdapter{

	private List<Fragment> mlistFragments;
	private Activity mContext;
	private ViewPager mViewPager;
	private RadioButton rb_getmoney,rb_moneytocard,rb_workmoney;
	/** 当前显示的Fragment */
	private int currentItem = -1; 
	public TradeFragmentPagerAdapter(Activity act, FragmentManager fm,ViewPager viewpager,List<Fragment> listFragments) {
		super(fm);
		mlistFragments = listFragments;
		mContext = act;
		mViewPager = viewpager;
		
		// Looked up in the activity's view tree, so the activity's content view must be set before
		// this adapter is built.
		rb_getmoney = (RadioButton) mContext.findViewById(R.id.rb_getmoney);
		rb_moneytocard = (RadioButton) mContext.findViewById(R.id.rb_moneytocard);
		rb_workmoney = (RadioButton) mContext.findViewById(R.id.rb_workmoney);
	}

	@Override
	public Fragment getItem(int position) {
		return mlistFragments.get(position);
	}

	@Override
	public int getCount() {
		return mlistFragments.size();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Stays -1 until the first update pass; afterwards it matches the pager's current page.
		currentItem = mViewPager.getCurrentItem();
		Log.i("TradeFragmentPagerAdapter", currentItem+"");
	}
}
