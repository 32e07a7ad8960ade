/*
 * Shows a full-screen dimmed popup whose panel offers a photo option, an album option and a cancel
 * button. The caller supplies both option labels and their click listeners. Cancel and a finger
 * lifted above the panel both go through popupExit, which plays the exit animation and dismisses
 * the window 200 ms later. The touch listener consumes every event so the lift can be detected.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 拍照或相册选择弹出框
 */
public class CameraView extends PopupWindow {

	private View contentView;
	private TextView tv_photograph, tv_album, tv_cancel;
	private LinearLayout layout_camera;
	public static boolean isShowing = false;

	/**
	 * The photograph and album strings only set the two labels; what those taps do, including
	 * whether the popup closes, depends on the listeners passed in.
	 */
	public CameraView(final Context context, String photograph, String album, OnClickListener onClickPhotograph, OnClickListener onClickAlbum) {
		super(context);
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_camera, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		update();
		// 设置背景颜色
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(cd);
		Animation popup_in = AnimationUtils.loadAnimation(context,
				R.anim.popup_down_enter);
		layout_camera = (LinearLayout) contentView
				.findViewById(R.id.layout_camera);
		layout_camera.startAnimation(popup_in);

		tv_photograph = (TextView) contentView.findViewById(R.id.tv_photograph);
		tv_album = (TextView) contentView.findViewById(R.id.tv_album);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

		tv_photograph.setText(photograph);
		tv_photograph.setOnClickListener(onClickPhotograph);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupExit(context);
			}
		});

		tv_album.setText(album);
		tv_album.setOnClickListener(onClickAlbum);
		// Cancel never reaches a caller listener; it always closes through popupExit.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupExit(context);
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the panel's top is tested, so any lift below that edge leaves the popup
				// open. For example, with top at 900, lifting at 850 closes the popup and lifting
				// at 950 does not.
				int height = contentView.findViewById(R.id.layout_camera)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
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
				R.anim.popup_down_exit);
		// Fill-after keeps the panel at the end of its exit animation until the delayed dismiss
		// removes the window.
		out.setFillAfter(true);
		layout_camera.startAnimation(out);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 200);
	}
}
