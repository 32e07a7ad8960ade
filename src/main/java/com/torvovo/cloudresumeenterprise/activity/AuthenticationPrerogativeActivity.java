/*
 * Shows a company's certification status and lets it pick, crop and upload a certificate image,
 * then opens a payment popup to apply. onCreate reads the company id; a nonzero id starts
 * QueryAsyncTask, whose response fills flag, endDate, certPicUrl and price before initView builds
 * the screen from them. Tapping the picture opens CameraView, and the camera or gallery result
 * goes through startPhotoZoom's crop request. The cropped bitmap is sent by UploadAsyncTask, and a
 * successful upload sets file, which btn_sure then accepts before showing PaymentPopup.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.Base64Coder;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CameraView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.PaymentPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationPrerogativeActivity extends BaseActivity implements OnClickListener {
	private TextView tv_header;
	private ImageView iv_picture, iv_upload;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_tips;
	private Button btn_sure;
	private PaymentPopup paymentPopup;
	private CameraView cameraView;
	private Intent intent;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the three
	 * values must stay distinct.
	 */
	public final static int PHOTOGRAPH = 1;
	public final static int PHOTOZOOM = 2;
	public final static int PHOTORESULT = 3;
	/**
	 * Cropped bitmap from the PHOTORESULT step; UploadAsyncTask reads it on its background thread
	 * and shows it only after a successful upload.
	 */
	private Bitmap photo;
	/**
	 * Base64 text of the last successfully uploaded image; it stays null until an upload succeeds,
	 * and btn_sure checks it.
	 */
	private String file;
	/**
	 * Status from the query response, kept as a string and compared with "1", "-1" and "0" in
	 * initView.
	 */
	private String flag;
	private String endDate;
	private String price;
	private String certPicUrl;
	private int comId;
	private String pictureName;
	private int accountType;
	private String url = "http://api.example/cloudresume_db/restful/com/unloadCertPic";
	private String urlQuery = "http://api.example/cloudresume_db/restful/com/toCertPage";
	private MyApplication myApplication;
	private BroadcastReceiver rechargeReceiver;
	// 用于下载网络图片
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CustomLoadingDialog customLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		comId = myApplication.getComId();
		accountType = myApplication.getAccountType();
		// With a zero company id no request is sent and the failed page is shown at once.
		if (comId != 0) {
			initLoadingView();
		} else {
			initLoadingFailedView();
		}
	}

	private void initLoadingView() {
		setContentView(R.layout.activity_loading_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("身份认证");
		ImageView icon_loading = (ImageView) findViewById(R.id.icon_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		icon_loading.startAnimation(hyperspaceJumpAnimation);

		// The query runs only when a network is available; otherwise the failed page replaces the
		// loading page.
		if (NetworkUtil.CheckNetWork(this)) {
			new QueryAsyncTask().execute(String.valueOf(comId));
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
			initLoadingFailedView();
		}
	}

	private void initLoadingFailedView() {
		setContentView(R.layout.activity_loading_failed_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("认证会员");
	}

	/**
	 * Runs only from QueryAsyncTask.onPostExecute after result code "0", so it relies on flag,
	 * endDate, certPicUrl and price already being set there.
	 */
	private void initView() {
		setContentView(R.layout.activity_authentication_prerogative);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("认证会员");

		// 显示时的图片
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_200_200).showImageForEmptyUri(R.drawable.image_loading_200_200).showImageOnFail(R.drawable.image_loading_200_200)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		iv_picture.setOnClickListener(this);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// The disk cache is cleared before any display, so an image cached on an earlier visit is
		// fetched again instead of reused.
		imageLoader.clearDiskCache();
		// 显示信息
		if ("1".equals(flag)) {
			tv_title.setText("尊敬的用户！您已经认证。");
			tv_time.setText("认证会员到期日：" + endDate);
			showInfo();
		} else if ("-1".equals(flag)) {
			tv_title.setText("尊敬的用户！您的认证信息正在审核中。");
			tv_time.setVisibility(View.GONE);
			showInfo();
		} else if ("0".equals(flag)) {
			tv_title.setText("尊敬的用户！您的认证信息未通过审核，请重新上传");
			tv_time.setVisibility(View.GONE);
			showInfo();
		} else {
			// Chooses the label used in the tip and in the missing-image toast: types 1 and 2
			// share the first label, 3 to 5 each have their own, and any other type, such as 0,
			// falls to the default.
			switch (accountType) {
			case 1:
			case 2:
				pictureName = "组织机构代码证";
				break;
			case 3:
				pictureName = "人力资源许可证";
				break;
			case 4:
				pictureName = "办学许可证";
				break;
			case 5:
				pictureName = "讲师证";
				break;

			default:
				pictureName = "有效身份证件";
				break;
			}
			tv_title.setText("上传材料证明认证身份");
			tv_time.setVisibility(View.GONE);
			// When a certificate image already exists, it is shown and the upload hint hidden, so
			// btn_sure accepts it without a new upload.
			if (!"".equals(certPicUrl)) {
				imageLoader.clearDiskCache();
				imageLoader.displayImage(certPicUrl, iv_picture, options);
				iv_upload.setVisibility(View.GONE);
			}
			tv_tips.setText("请上传" + pictureName);
			// Only this branch gives btn_sure a listener, so in the three status branches the
			// button does nothing.
			btn_sure.setOnClickListener(this);
			btn_sure.setBackgroundResource(R.drawable.app_btn_bg);

		}

		// Registered only when initView runs; paths that end on the failed page never register it,
		// which is why onDestroy checks for null.
		rechargeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkUtil.CheckNetWork(AuthenticationPrerogativeActivity.this)) {
					unregisterReceiver(rechargeReceiver);
					// already unregistered, so onDestroy must not unregister it again
					rechargeReceiver = null;
					finish();
				}
			}
		};
		IntentFilter rechargeFilter = new IntentFilter();
		rechargeFilter.addAction("RechargeOk");
		registerReceiver(rechargeReceiver, rechargeFilter);
	}

	/**
	 * Shows the stored image and turns the page into a read-only view by hiding the upload hint
	 * and tips and greying out the button.
	 */
	private void showInfo() {
		imageLoader.displayImage(certPicUrl, iv_picture, options);
		iv_upload.setVisibility(View.GONE);
		tv_tips.setVisibility(View.GONE);
		btn_sure.setClickable(false);
		btn_sure.setBackgroundResource(R.drawable.smssdk_btn_disenable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picture:
			// A second tap while the chooser is open closes it instead of opening another one.
			if (cameraView != null && cameraView.isShowing()) {
				cameraView.popupExit(AuthenticationPrerogativeActivity.this);
			} else {
				cameraView = new CameraView(this, "拍照", "从相册选择", photographListener, albumListener);
				cameraView.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						// The static showing flag is reset on every dismissal, including back-key
						// dismissals from dispatchKeyEvent.
						CameraView.isShowing = false;
					}
				});

				// 显示窗口
				cameraView.showAtLocation((View) findViewById(R.id.layout_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				CameraView.isShowing = true;
			}
			break;
		case R.id.btn_sure:
			if (NetworkUtil.CheckNetWork(this)) {
				// Either a successful upload in this session or an existing certificate image is
				// enough to continue to payment.
				if ((file != null && !"".equals(file)) || !"".equals(certPicUrl)) {
					// The popup is created once and reused on later taps.
					if (paymentPopup == null) {
						paymentPopup = new PaymentPopup(this);
					}
					paymentPopup.show(findViewById(R.id.layout_activity), "认证会员", String.valueOf(comId), "0", price, "1");
				} else {
					MyToast.makeText(this, "请上传" + pictureName);
				}
			} else {
				MyToast.makeText(this, "当前设备没有网络连接！");
			}
			break;

		default:
			break;
		}
	}

	private OnClickListener photographListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cameraView.popupExit(AuthenticationPrerogativeActivity.this);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to temp.jpg on external storage; the PHOTOGRAPH
				// result reads the same path, so both must stay in step.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOGRAPH);
			} else {
				MyToast.makeText(AuthenticationPrerogativeActivity.this, "SD卡不存在");
			}
		}
	};

	private OnClickListener albumListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cameraView.popupExit(AuthenticationPrerogativeActivity.this);
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTOZOOM);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving the current picture unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH:
				// The camera result carries no data, so the photo is read back from the file set
				// as EXTRA_OUTPUT.
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
				break;

			case PHOTOZOOM:
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case PHOTORESULT:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop request asked for return-data, so the cropped bitmap arrives as the
					// "data" extra.
					photo = extras.getParcelable("data");
					new UploadAsyncTask().execute();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Requests a square crop scaled to 200 by 200 pixels and returned inline; its result comes
	 * back as PHOTORESULT and starts the upload.
	 */
	public void startPhotoZoom(Uri uri) {
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESULT);
	}

	/**
	 * Posts the company id to the query endpoint on a background thread and picks the next screen
	 * on the main thread from the response.
	 */
	class QueryAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlQuery, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.trim().equals("")) {
				// Only code "0" builds the main screen; codes 1005, 1028 and 1002 show a message
				// first, and any other code or an empty response just shows the failed page.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					flag = "" + JsonUtils.getObjectFromJson(result, null, "flag", -1);
					endDate = "" + JsonUtils.getObjectFromJson(result, null, "endDate", -1);
					certPicUrl = "" + JsonUtils.getObjectFromJson(result, null, "certPicUrl", -1);
					price = "" + JsonUtils.getObjectFromJson(result, null, "price", -1);
					initView();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "获取会员信息失败，缺少参数");
					initLoadingFailedView();
				} else if ("1028".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "企业还未审核,无法申请认证");
					initLoadingFailedView();
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "获取会员信息失败，访问失败");
					initLoadingFailedView();
				} else {
					initLoadingFailedView();
				}
			} else {
				initLoadingFailedView();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// A back-key release closes an open chooser or payment popup first and returns true, so
		// the activity is not finished by that press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cameraView != null && cameraView.isShowing()) {
			cameraView.dismiss();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && paymentPopup != null && paymentPopup.isShowing()) {
			paymentPopup.dismiss();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Skipped when initView never ran or when the receiver already unregistered itself after a
		// recharge.
		if (rechargeReceiver != null) {
			unregisterReceiver(rechargeReceiver);
		}
		super.onDestroy();
	}

	class UploadAsyncTask extends AsyncTask<Void, Void, String> {
		private String pic;// 上传成功后才作为已上传的图片

		@Override
		protected void onPreExecute() {
			// The loading dialog is created once and reused across uploads.
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog.createDialog(AuthenticationPrerogativeActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compresses at JPEG quality 100 and encodes the bytes as Base64 lines, which are sent
			// as "pic" together with the company id.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] b = stream.toByteArray();
			pic = new String(Base64Coder.encodeLines(b));

			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", String.valueOf(comId));
				jObj.put("pic", pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is checked, so it closes on success and on
			// every failure.
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "上传成功");
					// file and the visible picture change only on result code "0"; on any failure
					// the earlier state is kept.
					file = pic;
					iv_picture.setImageBitmap(photo);
					iv_upload.setVisibility(View.GONE);
					tv_tips.setVisibility(View.GONE);
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "上传失败，缺少参数");

				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "上传失败，访问失败");

				} else {
					MyToast.makeText(AuthenticationPrerogativeActivity.this, "上传失败，请稍后再试");
				}
			} else {
				MyToast.makeText(AuthenticationPrerogativeActivity.this, "上传失败，请检查网络或稍后重试");
			}
		}
	}

}
