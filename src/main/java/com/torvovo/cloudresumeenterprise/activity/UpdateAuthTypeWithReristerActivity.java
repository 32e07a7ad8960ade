/*
 * Collects a licence image during company registration; the licence name must arrive as an extra,
 * and without it the screen closes with an error toast. The capture flow matches the update
 * screen: tapping the image toggles a CameraView popup, camera output passes through temp.jpg on
 * external storage, and gallery picks go straight to the system crop. The crop's bitmap is
 * JPEG-compressed and Base64-encoded into file1. Confirming requires file1 and returns it as the
 * licence extra, with a fixed status text under authType.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.util.Base64Coder;
import com.torvovo.cloudresumeenterprise.view.CameraView;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.SquareImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

//企业注册时提交法人资质类型
public class UpdateAuthTypeWithReristerActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ll_auth;
	private SquareImageView iv_photo1;
	private CameraView cameraView;
	private Intent intent;
	public static final int PHOTOGRAPH1 = 1; // 拍照
	public static final int PHOTOZOOM1 = 2; // 缩放
	public static final int PHOTORESULT1 = 3; // 结果
	private TextView tv_header; // 标题
	private TextView tv_save, tv_authtype, tv_no_authtype, auth_text;
	private String licenceName; // 执照名字
	private View view_auth;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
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
		// This local bundle comes from the launching intent and is separate from the extras field,
		// which holds crop results.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			licenceName = extras.getString("licenceName");
			// An empty name is rejected the same way as a missing one; the name then fills both
			// the header and the hint text.
			if (licenceName != null && !"".equals(licenceName)) {
				initView();
			} else {
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			}
		} else {
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(licenceName);
		tv_save = (TextView) findViewById(R.id.tv_text);
		tv_save.setText(getString(R.string.ok));
		tv_save.setOnClickListener(this);
		iv_photo1 = (SquareImageView) findViewById(R.id.authtype_img);
		iv_photo1.setOnClickListener(this);
		auth_text = (TextView) findViewById(R.id.auth_text);
		auth_text.setText(licenceName);
	}

	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authtype_img: // 执照图片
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
			// There is no earlier image to fall back on, so a freshly cropped image is required
			// before anything is returned.
			if (file1 == null || file1.equals("")) {
				MyToast.makeText(UpdateAuthTypeWithReristerActivity.this, "请上传"
						+ licenceName);
				return;
			}
			intent = new Intent();
			intent.putExtra("authType", "已上传");
			intent.putExtra("licence", file1);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	// 开启拍照
	private void startPhotograph(int count) {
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
			MyToast.makeText(this, "SD卡不存在");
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
		// Requests a 1:1 crop returned inline under the data extra; callers here always pass 1, so
		// the output is 200 by 200 and the result arrives as PHOTORESULT1.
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
		// Non-OK results, such as a cancelled camera or crop, are ignored and leave file1
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH1:
				// Reads back the temp.jpg that startPhotograph told the camera to write.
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
				extras = data.getExtras();
				// The bitmap is compressed to JPEG at quality 100 and Base64-encoded into file1,
				// replacing any earlier pick, and is then shown in the preview.
				if (extras != null) {
					photo = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file1 = new String(Base64Coder.encodeLines(bt));
					iv_photo1.setImageBitmap(photo);
				}
				break;
			default:
				break;
			}
		}
	}
}
