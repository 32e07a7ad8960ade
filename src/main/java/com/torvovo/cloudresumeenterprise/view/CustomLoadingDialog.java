/*
 * Builds a loading dialog whose content is a spinning image. createDialog inflates the layout,
 * starts the image's frame animation, wraps the view in a dialog with the CustomLoadingDialog
 * style and turns off closing by an outside touch; the caller then shows it.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 自定义loading提示对话框
 */
public class CustomLoadingDialog extends Dialog {

	/**
	 * Holds the dialog from the most recent createDialog call; every call replaces it with a new
	 * instance.
	 */
	private static CustomLoadingDialog customLoadingDialog;

	public CustomLoadingDialog(Context context) {
		super(context);
	}

	public CustomLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomLoadingDialog createDialog(Context context) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_custom_loading, null);
		// The cast needs the layout's image drawable to be an AnimationDrawable; any other
		// drawable fails here with a ClassCastException.
		ImageView imageView = (ImageView) v
				.findViewById(R.id.dialog_process_image);
		// 获取ImageView上的动画
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getDrawable();
		// 开始动画
		spinner.start();
		customLoadingDialog = new CustomLoadingDialog(context,
				R.style.CustomLoadingDialog);
		customLoadingDialog.setContentView(v);
		customLoadingDialog.setCanceledOnTouchOutside(false);
		return customLoadingDialog;

	}

}
