/*
 * Shows the transaction details as three swipeable fragment pages, each with a matching radio
 * button. Clicking a radio button moves the ViewPager to its index, and swiping a page checks the
 * matching button in onPageSelected, so both controls stay in step. The back button forwards to
 * onBackPressed.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.listadapter.TradeFragmentPagerAdapter;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细
 * 
 */
public class TransactionDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private RadioButton rb_getmoney;
	private RadioButton rb_moneytocard;
	private RadioButton rb_workmoney;
	private ViewPager viewpager;
	private List<Fragment> listFragments;

	private RadioGroup flow_detail_group;
	private FragmentGetMoney getMoneyFragment;
	private FragmentMoneyToCard moneyToCardFragment;
	private TradeFragmentPagerAdapter adapter;
	private FragmentWorkMoney workMoneyFragment;
	private Button bt_trade_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction_details_layout);
		initView();
	}

	private void initView() {
		rb_getmoney = (RadioButton) findViewById(R.id.rb_getmoney);
		rb_moneytocard = (RadioButton) findViewById(R.id.rb_moneytocard);
		rb_workmoney = (RadioButton) findViewById(R.id.rb_workmoney);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		bt_trade_back = (Button) findViewById(R.id.bt_trade_back);

		flow_detail_group = (RadioGroup) findViewById(R.id.flow_detail_group);

		viewpager.setOnPageChangeListener(this);

		rb_getmoney.setOnClickListener(this);
		rb_moneytocard.setOnClickListener(this);
		rb_workmoney.setOnClickListener(this);
		
		bt_trade_back.setOnClickListener(this);

		listFragments = new ArrayList<Fragment>();
		getMoneyFragment = new FragmentGetMoney();
		moneyToCardFragment = new FragmentMoneyToCard();
		workMoneyFragment = new FragmentWorkMoney();

		// The order in which fragments are added sets the page indexes 0, 1 and 2. These indexes
		// must match those used in onClick and onPageSelected.
		listFragments.add(getMoneyFragment);
		listFragments.add(moneyToCardFragment);
		listFragments.add(workMoneyFragment);


		adapter = new TradeFragmentPagerAdapter(TransactionDetailsActivity.this, getSupportFragmentManager(), viewpager, listFragments);

		viewpager.setAdapter(adapter);
		// A limit of 3 covers all three pages, so none of the fragments is destroyed while the
		// user swipes between them.
		viewpager.setOffscreenPageLimit(3);// 预加载数量

	}

	@Override
	public void onClick(View v) {
		// The radio buttons use click listeners, not the group's checked listener, so the page
		// changes only when the user taps a button. The check() call in onPageSelected does not
		// trigger this.
		switch (v.getId()) {
		case R.id.bt_trade_back:
			onBackPressed();
			break;
		case R.id.rb_getmoney:
			changeFragment(0);
			break;
		case R.id.rb_moneytocard:
			changeFragment(1);
			break;
		case R.id.rb_workmoney:
			changeFragment(2);
			break;
		}
	}

	private void changeFragment(int i) {
		if (viewpager != null) {
			viewpager.setCurrentItem(i);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the radio group in step with swipes. An index outside 0–2 leaves the current selection
	 * unchanged.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			flow_detail_group.check(R.id.rb_getmoney);
			break;
		case 1:
			flow_detail_group.check(R.id.rb_moneytocard);
			break;
		case 2:
			flow_detail_group.check(R.id.rb_workmoney);
			break;

		}
	}

}
