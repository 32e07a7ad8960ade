/*
 * Lets the user replace the licence image of the company whose comId arrives in the launching
 * intent, and shows any existing image URL first. Tapping the image toggles a CameraView popup
 * whose two listeners start either the camera, which writes temp.jpg to external storage, or the
 * gallery picker. Both results go into the system crop activity, and the bitmap it returns is
 * JPEG-compressed and Base64-encoded into file1. Confirming hands file1 back to the caller as the
 * licence extra with RESULT_OK. The shared intent field is reused for each outgoing request, so
 * every step overwrites it.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.util.Base64Coder;
import com.torvovo.cloudresumeenterprise.view.CameraView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.SquareImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//修改企业资质证件图片
public class UpdateAuthTypeActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ll_auth, ll_authType;
	private ImageView iv_auth_tips;
	private SquareImageView iv_photo1;
	private CameraView cameraView;
	private Intent intent;
	private CustomLoadingDialog customLoadingDialog;
	/**
	 * Request codes for camera, album and crop.
	 */
	public static final int PHOTOGRAPH1 = 1; // 拍照
	public static final int PHOTOZOOM1 = 2; // 缩放
	public static final int PHOTORESULT1 = 3; // 结果
	private TextView tv_header; // 标题
	private TextView tv_save, tv_authType, tv_no_authtype, auth_text;
	private String licenceName, AuthType, auth_img; // 执照名字
	private View view_auth;
	private String comId; // 企业id
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	private Date nowDate = new Date();
	// 企业接口地址
	private String url = "http://server.example/cloudresume_db/restful/companyServlet";
	/**
	 * 图片相关属性
	 */
	private File picture;
	private Bitmap photo;
	private Bundle extras;
	private String file1;
	private byte[] bt;
	private ByteArrayOutputStream stream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_auth_type);
		intent = getIntent();
		comId = intent.getStringExtra("comId");
		licenceName = intent.getStringExtra("licenceName");
		auth_img = intent.getStringExtra("auth_img");
		AuthType = intent.getStringExtra("auth");
		if (comId != null) {
			initview();
		} else {
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
	}

	private void initview() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(licenceName);
		tv_save = (TextView) findViewById(R.id.tv_text);
		tv_save.setText(getString(R.string.ok));
		tv_save.setOnClickListener(this);
		iv_photo1 = (SquareImageView) findViewById(R.id.authtype_img);
		iv_photo1.setOnClickListener(this);
		ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
		view_auth = (View) findViewById(R.id.view_auth);
		auth_text = (TextView) findViewById(R.id.auth_text);
		// The same placeholder drawable is used for loading, an empty URI and a failure; images
		// are cached on disk but not in memory, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_200_200)
				.showImageForEmptyUri(R.drawable.image_loading_200_200)
				.showImageOnFail(R.drawable.image_loading_200_200)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.build();
		// An existing image URL is loaded into the preview; otherwise the hint text asks the user
		// to upload the licence named in the header.
		if (auth_img != null && !"".equals(auth_img)) {
			imageLoader.displayImage(auth_img, iv_photo1, options);
		} else {
			auth_text.setText("请上传" + licenceName);
		}
	}

	// 相应事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authtype_img: // 执照图片
			// Tapping the image toggles the popup: a new one is built and shown at the bottom when
			// none is visible, and a visible one is dismissed.
			if (cameraView == null || !cameraView.isShowing()) {
				cameraView = new CameraView(this, "拍照", "从相册选择",
						photographListener1, albumListener1);
				cameraView.showAtLocation(
						(View) this.findViewById(R.id.layout_update_authtype),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				cameraView.popupExit(this);
			}
			break;
		case R.id.tv_text:// 确定提交
			// Submission is blocked only when nothing was picked here and there is no existing
			// image (no extra, or an empty one).
			if ((file1 == null || file1.equals("")) && (auth_img == null || "".equals(auth_img))) {
				MyToast.makeText(UpdateAuthTypeActivity.this, "请上传营业执照");
				return;
			}
			// The licence extra carries file1, which is still null when the user confirms with
			// only an existing auth_img, so the caller receives a null licence in that case.
			intent = new Intent();
			intent.putExtra("result", "已上传");
			intent.putExtra("licence", file1);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	// 开启拍照
	private void startPhotograph(int count) {
		// The popup is dismissed first, even when storage is not mounted and only the toast
		// follows.
		cameraView.popupExit(this);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg")));
			// The only caller passes PHOTOGRAPH1, which is 1, so the capture request always
			// starts.
			if (count == 1) {
				startActivityForResult(intent, PHOTOGRAPH1);
			}
		} else {
			MyToast.makeText(UpdateAuthTypeActivity.this, "SD卡不存在");
		}
	}

	// 打开相册
	private void openAlbum(int count) {
		cameraView.popupExit(this);
		intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		if (count == 1) {
			startActivityForResult(intent, PHOTOZOOM1);
		}
	}

	// 剪切图片
	public void startPhotoZoom(Uri uri, int count) {
		// Requests a square 1:1 crop returned inline as a bitmap under the data extra; every call
		// here passes count 1, which gives a 200 by 200 output and a PHOTORESULT1 request, while
		// any other count would only set 400 by 400 and start nothing.
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("return-data", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (count == 1) {
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
		} else {
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
		}
		if (count == 1) {
			startActivityForResult(intent, PHOTORESULT1);
		}
	}

	// 拍照
	private OnClickListener photographListener1 = new OnClickListener() {
		public void onClick(View v) {
			startPhotograph(PHOTOGRAPH1);
		}
	};
	// 打开相册
	private OnClickListener albumListener1 = new OnClickListener() {
		public void onClick(View v) {
			openAlbum(1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving file1 and the preview as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH1:
				// Rebuilds the same temp.jpg path that startPhotograph gave the camera as
				// EXTRA_OUTPUT, because the captured image is read from that file.
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 1);
				break;
			case PHOTOZOOM1:
				if (data != null) {
					startPhotoZoom(data.getData(), 1);
				}
				break;
			case PHOTORESULT1:
				// 判断结果
				extras = data == null ? null : data.getExtras();
				// Both the bundle and its data bitmap must exist, or nothing changes; otherwise
				// the bitmap is shown, compressed to JPEG at quality 100, and its bytes are
				// Base64-encoded into file1, replacing any earlier pick.
				if (extras != null && extras.getParcelable("data") != null) {
					photo = extras.getParcelable("data");
					iv_photo1.setImageBitmap(photo);
					stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file1 = new String(Base64Coder.encodeLines(bt));
				}
				break;
			default:
				break;
			}
		}
	}
}
