/*
 * Shows a full-screen dimmed popup on the view_prompt layout, with a title, a positive button that
 * runs the caller's listener and a cancel button. Cancel calls popupExit, which slides the panel
 * out and dismisses the window 200 ms later. No touch listener is set, so taps outside the panel
 * do not close it.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 删除弹出框
 */
public class DeleteView extends PopupWindow {

	private View contentView;
	private TextView tv_title, tv_positive, tv_cancel;
	private LinearLayout layout_prompt;

	/**
	 * Closing after the positive tap is left to onClickPositive; only cancel closes the popup in
	 * this class.
	 */
	public DeleteView(final Context context, String title, String positive, OnClickListener onClickPositive) {
		super(context);
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_prompt, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		update();
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(cd);
		Animation popup_in = AnimationUtils.loadAnimation(context,R.anim.popup_down_enter);
		layout_prompt = (LinearLayout) contentView.findViewById(R.id.layout_prompt);
		layout_prompt.startAnimation(popup_in);

		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_positive = (TextView) contentView.findViewById(R.id.tv_positive);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

		tv_title.setText(title);
		tv_positive.setText(positive);
		tv_positive.setOnClickListener(onClickPositive);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupExit(context);
			}
		});
	}

	/**
	 * The 200 ms delay gives the exit animation time to play before dismiss removes the window;
	 * anything past 200 ms of the animation is cut off.
	 */
	public void popupExit(final Context context) {
		Animation out = AnimationUtils.loadAnimation(context,R.anim.popup_down_exit);
		// Fill-after stops the panel from snapping back to its resting position before the window
		// goes away.
		out.setFillAfter(true);
		layout_prompt.startAnimation(out);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 200);
	}

}
