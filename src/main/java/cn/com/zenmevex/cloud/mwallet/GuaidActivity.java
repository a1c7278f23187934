/*
 * Shows a three-page intro pager that leads to login. onCreate inflates three pages, each with a
 * title and a square image as wide as the screen, and shows the experience button only on the last
 * page. A page listener moves the indicator dots through setPoint and animates guaidMoney. On the
 * last page the chain is: a zero-length translation, then a fade-in, then a one-second slide up.
 * Leaving that page hides the image and fades it out. toLogin sets the "first" flag to false in
 * the "HRT" preferences, opens LoginActivity and finishes.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.adapter.MyViewPagerAdapter;
import cn.com.zenmevex.cloud.util.PixelTransform;

import java.util.ArrayList;
import java.util.List;

public class GuaidActivity extends BaseActivity {
	private ViewPager pager;
	private MyViewPagerAdapter pagerAdapter;
	private List<View> pages;
	private View play_view_item;
	private int screenWith;
	private ImageView guaidTitle, guaidImage, experience, guaidMoney;
	private ImageView img1, img2, img3;
	private TranslateAnimation animation;
	/**
	 * Slide distance in dp. It is passed negated, so guaidMoney moves up.
	 */
	private int toYDelta = 60;
	/**
	 * Loaded in onCreate. mAnimationIn gets a new listener on each visit to the last page.
	 */
	private Animation mAnimationIn = null;
	private Animation mAnimationOut = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guaid);

		mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.fading_in2);
		mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.fading_out2);
		pager = (ViewPager) findViewById(R.id.pager);
		guaidMoney = (ImageView) findViewById(R.id.guaidMoney);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		pages = new ArrayList<View>();
		screenWith = this.getWindowManager().getDefaultDisplay().getWidth();// 取得屏幕的宽度
		// Exactly three pages. Index i picks the images and matches the three dots in setPoint.
		for (int i = 0; i < 3; i++) {
			// A fresh view is inflated on each pass, so the fields guaidTitle, guaidImage and
			// experience end up holding the last page's views.
			play_view_item = LayoutInflater.from(this).inflate(
					R.layout.play_view_item_guaid, null);
			guaidTitle = (ImageView) play_view_item
					.findViewById(R.id.guaidTitle);
			guaidImage = (ImageView) play_view_item
					.findViewById(R.id.guaidImage);
			experience = (ImageView) play_view_item
					.findViewById(R.id.experience);
			// 设置图片的大小和屏幕等宽等高
			ViewGroup.LayoutParams params = guaidImage.getLayoutParams();
			params.width = screenWith;
			params.height = screenWith;
			guaidImage.setLayoutParams(params);

			// Hidden by default. Only the third page makes it visible and clickable.
			experience.setVisibility(View.GONE);

			if (i == 0) {
				guaidTitle.setImageResource(R.drawable.guaid_title1);
				guaidImage.setImageResource(R.drawable.guaid1);
			} else if (i == 1) {
				guaidTitle.setImageResource(R.drawable.guaid_title2);
				guaidImage.setImageResource(R.drawable.guaid2);
			} else if (i == 2) {
				guaidTitle.setImageResource(R.drawable.guaid_title3);
				guaidImage.setImageResource(R.drawable.guaid3);
				experience.setVisibility(View.VISIBLE);
				experience.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toLogin();
					}
				});
			}
			pages.add(play_view_item);
		}

		pagerAdapter = new MyViewPagerAdapter(pages);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 2 is the last page.
				if (position == 2) {
					// Setting the listener here means the slide up starts only after the fade-in
					// ends. Each visit replaces the previous listener rather than adding another.
					mAnimationIn
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									guaidMoney.setVisibility(View.VISIBLE);
									slideview(guaidMoney, -toYDelta);
								}
							});
					// Starting this zero-distance translation replaces any earlier filled-after
					// slide, so guaidMoney returns to its laid-out position before fading in.
					slideview(guaidMoney);
				} else {
					// Leaving the last page hides the image and plays the fade-out.
					guaidMoney.setVisibility(View.INVISIBLE);
					guaidMoney.startAnimation(mAnimationOut);
				}
				setPoint(position);
			}
		});
		// Marks the first dot for the starting page.
		setPoint(0);

	}

	public void toLogin() {
		SharedPreferences share = getSharedPreferences(
				"HRT", Context.MODE_PRIVATE);
		// commit writes the false "first" flag to disk before the activity switch.
		share.edit().putBoolean("first", false).commit();
		Intent intent = new Intent(GuaidActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the intro, so pressing Back from login does not return to it.
		finish();
	}

	/**
	 * Moves the view vertically by toYDelta dp, converted to pixels by PixelTransform.dip2px, over
	 * 1000 ms at constant speed. For example, with -60 the view ends 60 dp higher.
	 */
	public void slideview(View view, int toYDelta) {
		animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, PixelTransform
				.dip2px(this, toYDelta));
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		// Keeps the view drawn at the end offset once the animation stops.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * A zero-duration, zero-distance translation used as a trigger. Its end callback always starts
	 * the fade-in on guaidMoney, whichever view is passed.
	 */
	public void slideview(View view) {
		animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-in's own listener, set in onPageSelected, then starts the upward slide.
				guaidMoney.startAnimation(mAnimationIn);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Resets all three dots to the oval, then marks dot i with the rectangle. Any i outside 0–2
	 * leaves all three as ovals.
	 */
	private void setPoint(int i) {
		img1.setImageResource(R.drawable.guaid_oval);
		img2.setImageResource(R.drawable.guaid_oval);
		img3.setImageResource(R.drawable.guaid_oval);
		if (i == 0) {
			img1.setImageResource(R.drawable.guaid_rectangle);
		} else if (i == 1) {
			img2.setImageResource(R.drawable.guaid_rectangle);
		} else if (i == 2) {
			img3.setImageResource(R.drawable.guaid_rectangle);
		}
	}

}
