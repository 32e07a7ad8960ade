/*
 * Shows short toasts near the bottom of the screen through one cached Toast and its text view.
 * Both are built on the first call from the application context and reused for every later
 * message, so each call replaces the text and shows the same toast again.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 自定义toast
 */
public class MyToast extends Toast {

	private static TextView tv;
	private static Toast result;

	public MyToast(Context context) {
		super(context);
	}

	public static void makeText(Context context, CharSequence cs) {
		if (result == null) {
			context = context.getApplicationContext();// 静态缓存，不持有界面
			View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_mytoast, null);
			tv = (TextView) v.findViewById(R.id.toast_msg);
			result = new Toast(context);
			result.setView(v);
		}
		tv.setText(cs);
		result.setDuration(Toast.LENGTH_SHORT);
		// 设置位置（底部）
		result.setGravity(Gravity.BOTTOM, 0, 80);
		result.show();
	}
}
