/*
 * Popup with two labelled options, built entirely in the constructor: it inflates its layout,
 * sizes to content and wires each label to the caller's click listener. This code doesn't dismiss
 * the popup on a tap, so each listener must call dismiss if it should close.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 简历详情中两个选项的下拉框
 */
public class ResumeOptionsView extends PopupWindow {

	private View contentView;
	private TextView options_one, options_two;

	public ResumeOptionsView(Context context, String one, String two, OnClickListener onClickOne, OnClickListener onClickTwo) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.view_resume_options, null);
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets Back or a tap outside close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景才能点击外部关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		options_one = (TextView) contentView.findViewById(R.id.options_one);
		options_two = (TextView) contentView.findViewById(R.id.options_two);
		options_one.setText(one);
		options_two.setText(two);
		// A null listener leaves that label doing nothing on tap.
		options_one.setOnClickListener(onClickOne);
		options_two.setOnClickListener(onClickTwo);
	}
}
