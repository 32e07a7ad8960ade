/*
 * Shows the newest title and time for four message kinds, and opens a matching list screen when a
 * row is tapped. The data sits in a SharedPreferences file opened with MODE_MULTI_PROCESS, where
 * each kind has three keys: kind_msgTo, kind_title and kind_time. A kind is shown only when its
 * stored recipient equals the current company id from MyApplication, so messages for another
 * account read as none. showNews runs on every onResume and is also called by
 * CompanyManagerActivity when a push arrives while this tab is visible.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;

public class CompanyNewsFragment extends Fragment implements View.OnClickListener {
	// 消息页面：各类消息的最新标题和时间（由MyPushIntentService保存）
	private View contentView;
	/**
	 * The official and company news rows open screens but have no title or time views here.
	 */
	private LinearLayout ll_attention_me, ll_look_me, ll_new_resume, ll_demand,
			ll_official_news, ll_company_news;
	private TextView tv_attention_me, tv_attention_me_time, tv_look_me,
			tv_look_me_time, tv_new_resume, tv_new_resume_time, tv_demand,
			tv_demand_time;

	/**
	 * Shared by all clicks; each case replaces it before starting the next screen.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_company_news,
				container, false);

		ll_attention_me = (LinearLayout) contentView.findViewById(R.id.ll_attention_me);
		ll_attention_me.setOnClickListener(this);
		ll_look_me = (LinearLayout) contentView.findViewById(R.id.ll_look_me);
		ll_look_me.setOnClickListener(this);
		ll_new_resume = (LinearLayout) contentView.findViewById(R.id.ll_new_resume);
		ll_new_resume.setOnClickListener(this);
		ll_demand = (LinearLayout) contentView.findViewById(R.id.ll_demand);
		ll_demand.setOnClickListener(this);
		ll_official_news = (LinearLayout) contentView.findViewById(R.id.ll_official_news);
		ll_official_news.setOnClickListener(this);
		ll_company_news = (LinearLayout) contentView.findViewById(R.id.ll_company_news);
		ll_company_news.setOnClickListener(this);

		tv_attention_me = (TextView) contentView.findViewById(R.id.tv_attention_me);
		tv_attention_me_time = (TextView) contentView.findViewById(R.id.tv_attention_me_time);
		tv_look_me = (TextView) contentView.findViewById(R.id.tv_look_me);
		tv_look_me_time = (TextView) contentView.findViewById(R.id.tv_look_me_time);
		tv_new_resume = (TextView) contentView.findViewById(R.id.tv_new_resume);
		tv_new_resume_time = (TextView) contentView.findViewById(R.id.tv_new_resume_time);
		tv_demand = (TextView) contentView.findViewById(R.id.tv_demand);
		tv_demand_time = (TextView) contentView.findViewById(R.id.tv_demand_time);

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		showNews();
	}

	/** 显示各类消息的最新标题和时间 */
	public void showNews() {
		// MODE_MULTI_PROCESS makes the platform reload the file when it is opened, so values
		// written by another process are picked up.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"com.torvovo.cloudresumeenterprise.activity_news", Context.MODE_MULTI_PROCESS);
		// Turned into text because the recipient is stored as a string; for comId 25 the
		// attention_msgTo key must hold exactly "25".
		String comId = ((MyApplication) getActivity().getApplication()).getComId() + "";
		showNews(sharedPreferences, comId, "attention", tv_attention_me, tv_attention_me_time);
		showNews(sharedPreferences, comId, "look", tv_look_me, tv_look_me_time);
		// The new-resume row reads keys starting with "app", while its click passes "applicant";
		// stored key prefixes and flag values differ.
		showNews(sharedPreferences, comId, "app", tv_new_resume, tv_new_resume_time);
		showNews(sharedPreferences, comId, "demand", tv_demand, tv_demand_time);
	}

	/**
	 * Example: with comId "25" and attention_msgTo "25", attention_title and attention_time are
	 * shown. A missing key returns "", which never equals a number string, so the placeholder is
	 * shown instead.
	 */
	private void showNews(SharedPreferences sharedPreferences, String comId,
			String kind, TextView tv_title, TextView tv_time) {
		if (comId.equals(sharedPreferences.getString(kind + "_msgTo", ""))) {
			tv_title.setText(sharedPreferences.getString(kind + "_title", ""));
			tv_time.setText(sharedPreferences.getString(kind + "_time", ""));
		} else {
			tv_title.setText("暂无消息");
			tv_time.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_attention_me:
			// The "flag" extra chooses which list CompanyResumesActivity shows; the first three
			// rows share that screen.
			intent = new Intent(getActivity(), CompanyResumesActivity.class);
			intent.putExtra("flag", "attention");
			startActivity(intent);
			break;
		case R.id.ll_look_me:
			intent = new Intent(getActivity(), CompanyResumesActivity.class);
			intent.putExtra("flag", "look");
			startActivity(intent);
			break;
		case R.id.ll_new_resume:
			intent = new Intent(getActivity(), CompanyResumesActivity.class);
			intent.putExtra("flag", "applicant");
			startActivity(intent);
			break;
		case R.id.ll_demand:
			intent = new Intent(getActivity(), InformationPacketActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_official_news:
			intent = new Intent(getActivity(), OfficialNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_company_news:
			intent = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent);
			break;
		}
	}
}
