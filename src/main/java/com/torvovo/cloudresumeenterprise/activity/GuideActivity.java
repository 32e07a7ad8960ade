/*
 * Shows a three-page image guide in a ViewPager, with a row of dot indicators below it and a
 * button on the last page. While the activity is started, a single-thread scheduled executor sets
 * currentItem every five seconds and sends a message to a main-thread Handler, which moves the
 * pager. Manual swipes update the same currentItem through the page-change listener, so the
 * automatic advance continues from wherever the user is. The launching intent's "flag" decides
 * whether the button records that the guide has been seen and opens login, or just closes the
 * guide.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuideActivity extends Activity {
	// 新功能引导页面
	private View view;
	private ViewPager guide_viewPager;
	private LinearLayout guide_viewPoints;
	private ImageView guide_point;
	/**
	 * One dot per page, filled in initView in the same order as guide_pages.
	 */
	private ImageView[] guide_points;
	private List<View> guide_pages;
	private Drawable drawable1;
	private Drawable drawable2;
	private Drawable drawable3;
	private Drawable drawable4;
	private Drawable drawable5;
	private View guide_page1;
	private View guide_page2;
	private View guide_page3;
	private View guide_page4;
	private View guide_page5;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private Button btn_guide;

	/**
	 * Read from the launch intent's extras; the button handler calls equals on it, so the intent
	 * must carry a "flag" string.
	 */
	private String flag;

	private Intent intent;

	private SharedPreferences sharedPreferences;

	// 定义一个ScheduledExecutorService，可安排命令在给定的延迟之后运行，或者定期执行。
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Written by the executor thread in ViewPagerTask and by onPageSelected on the main thread;
	 * the handler only reads it.
	 */
	private int currentItem;
	private ViewPagerTask viewPagerTask = null;
	/**
	 * Created on the main thread, so handleMessage runs there; that lets the background task move
	 * the pager without touching views itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			guide_viewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getData();
		initView();
		
		guide_viewPager.setAdapter(new ViewPagerAdapter());
		guide_viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
	}

	private void getData() {
		// getExtras() is dereferenced directly, so this activity expects to be started with an
		// extras bundle.
		flag = GuideActivity.this.getIntent().getExtras().getString("flag");

		drawable1 = GuideActivity.this.getResources().getDrawable(
				R.drawable.guide_page1);
		drawable2 = GuideActivity.this.getResources().getDrawable(
				R.drawable.guide_page2);
		drawable3 = GuideActivity.this.getResources().getDrawable(
				R.drawable.guide_page3);
	}

	private void initView() {
		LayoutInflater inflater = GuideActivity.this.getLayoutInflater();
		guide_page1 = inflater.inflate(R.layout.activity_guide_page1, null);
		iv1 = (ImageView) guide_page1.findViewById(R.id.iv_guide_page1);
		iv1.setImageDrawable(drawable1);

		guide_page2 = inflater.inflate(R.layout.activity_guide_page2, null);
		iv2 = (ImageView) guide_page2.findViewById(R.id.iv_guide_page2);
		iv2.setImageDrawable(drawable2);

		guide_page5 = inflater.inflate(R.layout.activity_guide_page5, null);
		iv5 = (ImageView) guide_page5.findViewById(R.id.iv_guide_page5);
		// The third page uses layout page5 but shows drawable3, the third guide image.
		iv5.setImageDrawable(drawable3);
		btn_guide = (Button) guide_page5.findViewById(R.id.btn_guide);
		btn_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When opened from WelcomeActivity, the flag "first_use_1.0.0" is set to false and
				// the login screen is started with flag "intent". From anywhere else the guide
				// just closes.
				if (flag.equals("WelcomeActivity")) {
					sharedPreferences = GuideActivity.this
							.getSharedPreferences(
									"com.torvovo.cloudresumeenterprise.activity_preferences",
									Activity.MODE_PRIVATE);
					sharedPreferences.edit()
							.putBoolean("first_use_1.0.0", false).commit();
					intent = new Intent(GuideActivity.this,
							CompanyLoginActivity.class);
					intent.putExtra("flag", "intent");
					startActivity(intent);
					finish();

				} else {
					GuideActivity.this.finish();
				}
			}
		});

		guide_pages = new ArrayList<View>();
		guide_pages.add(guide_page1);
		guide_pages.add(guide_page2);
		guide_pages.add(guide_page5);
		guide_points = new ImageView[guide_pages.size()];

		view = inflater.inflate(R.layout.activity_guide, null);
		guide_viewPager = (ViewPager) view.findViewById(R.id.guide_viewPager);
		guide_viewPoints = (LinearLayout) view
				.findViewById(R.id.guide_viewPoints);
		for (int i = 0; i < guide_pages.size(); i++) {
			guide_point = new ImageView(this);
			guide_point.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			guide_point.setPadding(10, 0, 10, 0);
			guide_points[i] = guide_point;
			// The first page starts with the image_shower_unfocused drawable and the others with
			// image_shower_focused, which matches what onPageSelected(0) would set.
			if (i == 0) {
				guide_points[i].setImageDrawable(getResources().getDrawable(
						R.drawable.image_shower_unfocused));
			} else {
				guide_points[i].setImageDrawable(getResources().getDrawable(
						R.drawable.image_shower_focused));
			}
			guide_viewPoints.addView(guide_points[i]);
		}
		// The content view is the inflated root, so guide_viewPager exists before onCreate
		// attaches the adapter.
		setContentView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 当Activity显示出来后，每五秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		viewPagerTask = new ViewPagerTask();
		// Fixed delay: first run after 5 s, then 5 s after each run ends. A new executor is made
		// on every onStart because onStop shuts the old one down.
		scheduledExecutorService.scheduleWithFixedDelay(viewPagerTask, 5, 5,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		scheduledExecutorService.shutdownNow();
	}

	@Override
	protected void onDestroy() {
		// 中断handler的执行
		if (viewPagerTask != null) {
			handler.removeCallbacks(viewPagerTask);
		}

		// Shut down again here as well as in onStop, so the executor is stopped whichever of the
		// two paths runs.
		scheduledExecutorService.shutdownNow();
		// 中断引导页图片的引用
		drawable1.setCallback(null);
		drawable1 = null;
		drawable2.setCallback(null);
		drawable2 = null;
		drawable3.setCallback(null);
		drawable3 = null;

		guide_pages = null;
		super.onDestroy();
	}

	// 新功能引导页的适配器
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Uses the same pre-inflated page views for every position; instantiateItem adds the
			// stored view and returns it as its key, matching the identity check in
			// isViewFromObject.
			return guide_pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(guide_pages.get(position));
			return guide_pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(guide_pages.get(position));
		}

	}

	// 新功能引导页的监听器
	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The selected page's dot gets image_shower_unfocused and every other dot gets
			// image_shower_focused, the same pattern as the initial setup.
			for (int i = 0; i < guide_points.length; i++) {
				guide_points[i].setImageDrawable(getResources().getDrawable(
						R.drawable.image_shower_unfocused));
				if (position != i) {
					guide_points[i].setImageDrawable(getResources()
							.getDrawable(R.drawable.image_shower_focused));
				}
			}
			currentItem = position;
		}
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Advances only from page 0 or 1. With three pages this gives 0→1→2 and then stops on
			// the last page, so the modulo never actually wraps back to the start.
			if (currentItem <= 1) {
				currentItem = (currentItem + 1) % guide_points.length;
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
