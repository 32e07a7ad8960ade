/*
 * Shows a full-screen popup on a dimmed background, with a central panel that holds one line of
 * text and confirm and cancel image buttons. The constructor inflates the layout, sizes the window
 * to fill its parent, animates the panel in, attaches the caller's two click listeners and adds a
 * touch listener for taps outside the panel. popupExit is the animated way to close: it plays the
 * exit animation on the panel and dismisses the window 200 ms later.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 电话号码弹出框
 */
public class CallPromptView extends PopupWindow {

	private View contentView;
	private TextView tv_content;
	private ImageView iv_sure, iv_cancel;
	private LinearLayout layout_callprompt;
	public static boolean isShowing=false;

	/**
	 * Both listeners are attached as they are, so closing the popup after a confirm or cancel tap
	 * is left to the caller's handlers.
	 */
	public CallPromptView(final Context context, String content, OnClickListener onClickOk, OnClickListener onClickCancel) {
		super(context);
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_callprompt, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		update();
		// 设置背景颜色
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(cd);
		Animation popup_in = AnimationUtils.loadAnimation(context,
				R.anim.up_rotation_enter);
		layout_callprompt = (LinearLayout) contentView
				.findViewById(R.id.layout_callprompt);
		layout_callprompt.startAnimation(popup_in);

		tv_content = (TextView) contentView.findViewById(R.id.tv_content);
		tv_content.setText(content);

		iv_sure = (ImageView) contentView.findViewById(R.id.iv_sure);
		iv_sure.setOnClickListener(onClickOk);

		iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(onClickCancel);

		// Returning true for every event, including ACTION_DOWN, keeps this listener receiving the
		// rest of the gesture so the ACTION_UP check can run.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = contentView.findViewById(R.id.layout_callprompt)
						.getTop();
				int bottom = contentView.findViewById(R.id.layout_callprompt)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The lift point's y is compared with the panel's top and bottom in
					// content-view coordinates. For example, with the panel spanning 400 to 700,
					// lifting at 300 or 750 closes the popup and lifting at 500 does not.
					if (y < top || y > bottom) {
						popupExit(context);
					}
				}
				return true;
			}
		});

	}

	/**
	 * 退出动画效果
	 * 
	 * @param context
	 */
	public void popupExit(final Context context) {

		Animation out = AnimationUtils.loadAnimation(context,
				R.anim.rotation_alpha_exit);
		// Fill-after holds the panel in its final animated state, so it does not jump back into
		// place during the 200 ms before dismiss removes the window.
		out.setFillAfter(true);
		layout_callprompt.startAnimation(out);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 200);
	}

}
