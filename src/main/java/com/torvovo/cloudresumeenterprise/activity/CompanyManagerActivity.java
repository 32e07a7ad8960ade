/*
 * Main tabbed screen after login. Each of the three tab areas builds a fresh fragment, swaps it
 * into layout_body and recolours the tab labels. A receiver registered in onCreate and removed in
 * onDestroy reacts to two broadcasts. "LoginOk" rebuilds the current tab. "HasMessage" either
 * reloads the visible message fragment or shows the unread dot.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompanyManagerActivity extends FragmentActivity implements View.OnClickListener {
	// 登录后的主页面：管理、消息、中心三个标签
	public static CompanyManagerActivity instance;

	private LinearLayout layout_manage, layout_message;
	private TextView tv_manage, tv_message, tv_center;
	private ImageView iv_hasmessage_tips;

	/**
	 * 0 is manage, 1 messages, 2 center; the receiver reads it to choose its reaction.
	 */
	private int currentTab;
	/**
	 * Assigned only when tab 1 is shown and used only while currentTab is 1, so it is the fragment
	 * on screen at that moment.
	 */
	private CompanyNewsFragment newsFragment;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("LoginOk".equals(intent.getAction())) {
				// 登录成功，按新的企业重新显示当前标签
				showTab(currentTab);
			} else if ("HasMessage".equals(intent.getAction())) {
				// With the message tab visible its content is reloaded from storage instead of
				// raising the dot.
				if (currentTab == 1) {
					newsFragment.showNews();
				} else {
					iv_hasmessage_tips.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manager);
		instance = this;

		layout_manage = (LinearLayout) findViewById(R.id.layout_manage);
		layout_manage.setOnClickListener(this);
		layout_message = (LinearLayout) findViewById(R.id.layout_message);
		layout_message.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setOnClickListener(this);
		tv_manage = (TextView) findViewById(R.id.tv_manage);
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_hasmessage_tips = (ImageView) findViewById(R.id.iv_hasmessage_tips);

		IntentFilter filter = new IntentFilter();
		filter.addAction("LoginOk");
		filter.addAction("HasMessage");
		// Registered in onCreate rather than onResume, so broadcasts are handled even while
		// another screen covers this one.
		registerReceiver(receiver, filter);

		showTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_manage:
			showTab(0);
			break;
		case R.id.layout_message:
			showTab(1);
			break;
		case R.id.tv_center:
			showTab(2);
			break;
		}
	}

	/**
	 * Builds a new fragment on every call instead of reusing one, so a "LoginOk" rebuild shows
	 * data for the newly set company.
	 */
	private void showTab(int tab) {
		currentTab = tab;
		Fragment fragment;
		if (tab == 0) {
			fragment = new CompanyManageFragment();
		} else if (tab == 1) {
			newsFragment = new CompanyNewsFragment();
			fragment = newsFragment;
			// Opening the message tab clears the unread dot.
			iv_hasmessage_tips.setVisibility(View.GONE);
		} else {
			fragment = new CompanyPersonFragment();
		}
		// 登录成功广播可能在本页面不可见时到达，允许丢失状态
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_body, fragment).commitAllowingStateLoss();

		int selected = getResources().getColor(R.color.cloud_resume_blue);
		int normal = getResources().getColor(R.color.text_color_light_gray);
		tv_manage.setTextColor(tab == 0 ? selected : normal);
		tv_message.setTextColor(tab == 1 ? selected : normal);
		tv_center.setTextColor(tab == 2 ? selected : normal);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; skipping it makes the platform report a leaked
		// receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
