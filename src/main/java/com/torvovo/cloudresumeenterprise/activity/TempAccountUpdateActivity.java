/*
 * Lets a company signed in with a temporary account set its account type, password, email and
 * phone, confirmed by an SMS code. The company id must arrive as the comId extra; without it the
 * screen shows an error toast and finishes before any view is set up. The user first picks an
 * account type through ListChooseActivity, then requests a code with GetCodeAsyncTask. Only a
 * successful response makes OK clickable and starts the 60-second TimeCount that locks the resend
 * control. TempUpdateTask then posts all fields and, on success, records the account type in
 * MyApplication and opens UpdateCompanyInfoActivity.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时账号修改登陆信息
 * 
 */
public class TempAccountUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_header, tv_account_type, tv_get_verification_code;
	private EditText et_new_password, et_sure_password, et_email,
			et_verification_code, et_phone_number;
	private ImageView iv_new_password, iv_sure_password;
	private Button btn_ok;
	/**
	 * phone is captured only when a code is requested and is reused by TempUpdateTask, so the
	 * update sends the number the code went to, not whatever the field shows later.
	 */
	private String comId, phone, verificationCode, urlSMS, urlUpdate, email;
	private CustomLoadingDialog customLoadingDialog;
	private TimeCount timeCount;
	private MyApplication myApplication;
	private ArrayList<String> list;
	private Intent intent;
	private TableRow tr_account_type;
	/**
	 * Holds the value returned by the chooser, while tv_account_type shows its display text;
	 * TempUpdateTask parses it as an int on success.
	 */
	private String accountType;
	/**
	 * Track whether each password field currently shows plain text; each eye icon tap flips its
	 * own flag.
	 */
	private boolean newPasswordIsVisible = false,
			surePasswordIsVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_account_update);
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle and a null or empty comId both end the screen, so initView never
		// runs in those cases.
		if (bundle != null) {
			comId = bundle.getString("comId");
			if (comId == null || "".equals(comId)) {
				MyToast.makeText(TempAccountUpdateActivity.this,
						getString(R.string.program_exception));
				finish();
			} else {
				initView();
			}
		} else {
			MyToast.makeText(TempAccountUpdateActivity.this,
					getString(R.string.program_exception));
			finish();
		}

	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("完善账号信息");

		// 选择账号类型
		tr_account_type = (TableRow) findViewById(R.id.tr_account_type);
		tr_account_type.setOnClickListener(this);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);

		// 输入新密码
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		iv_new_password = (ImageView) findViewById(R.id.iv_new_password);
		iv_new_password.setOnClickListener(this);

		// 输入确认密码
		et_sure_password = (EditText) findViewById(R.id.et_sure_password);
		iv_sure_password = (ImageView) findViewById(R.id.iv_sure_password);
		iv_sure_password.setOnClickListener(this);

		// 输入email
		et_email = (EditText) findViewById(R.id.et_email);

		// 输入注册手机号
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);

		// 获取验证码
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		tv_get_verification_code.setOnClickListener(this);

		// 确定
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// OK stays unclickable until GetCodeAsyncTask receives result code 0, so the update can't
		// be sent before a code was requested.
		btn_ok.setClickable(false);

		// 60000 ms with 1000 ms ticks gives one label update per second for one minute.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String newPsw = et_new_password.getText().toString().trim();
			String surePsw = et_sure_password.getText().toString().trim();
			email = et_email.getText().toString().trim();
			verificationCode = et_verification_code.getText().toString().trim();
			myApplication = (MyApplication) getApplication();
			// Checks run in screen order and stop at the first empty or mismatched field; the
			// phone is not checked again here because it was validated when the code was
			// requested.
			if ("".equals(tv_account_type.getText().toString().trim())) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请选择账号类型");
			} else if ("".equals(newPsw)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入新密码");
			} else if ("".equals(surePsw)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入确认密码");
			} else if (!newPsw.equals(surePsw)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "两次密码输入不一致");
			} else if ("".equals(email)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入邮箱");
			} else if ("".equals(verificationCode)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入验证码");
			} else {
				if (NetworkUtil.CheckNetWork(TempAccountUpdateActivity.this)) {
					// The parameter order must match the sParams indexes read in TempUpdateTask:
					// comId, accountType, password, email, phone, code.
					new TempUpdateTask().execute(comId, accountType, surePsw,
							email, phone, verificationCode);
				} else {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"当前设备没有网络连接！");
				}
			}
			break;
		case R.id.tr_account_type:
			list = new ArrayList<String>();
			// The empty list above is replaced by the one ListChoose builds for the company
			// account types; request code 0 routes the answer to onActivityResult.
			list = ListChoose
					.getParaList(TempAccountUpdateActivity.this, Constants.COMPANY_ACCOUNT_TYPE);
			intent = new Intent(TempAccountUpdateActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "账号类型");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_get_verification_code:
			email = et_email.getText().toString().trim();
			phone = et_phone_number.getText().toString().trim();
			if ("".equals(tv_account_type.getText().toString().trim())) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请选择账号类型");
			} else if ("".equals(email)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入邮箱");
			} else if ("".equals(phone)) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入手机号");
			} else if (phone.length() != 11) {
				MyToast.makeText(TempAccountUpdateActivity.this, "请输入正确的手机号");
			} else {
				if (NetworkUtil.CheckNetWork(TempAccountUpdateActivity.this)) {
					new GetCodeAsyncTask().execute(phone);

				} else {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"当前设备没有网络连接！");
				}
			}
			break;
		case R.id.iv_new_password:
			if (!newPasswordIsVisible) {
				newPasswordIsVisible = true;
				iv_new_password.setImageResource(R.drawable.icon_visible);
				et_new_password
						.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				newPasswordIsVisible = false;
				iv_new_password.setImageResource(R.drawable.icon_invisible);
				et_new_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// current text.
			et_new_password.setSelection(et_new_password.getText().toString()
					.length());
			break;
		case R.id.iv_sure_password:
			if (!surePasswordIsVisible) {
				surePasswordIsVisible = true;
				iv_sure_password.setImageResource(R.drawable.icon_visible);
				et_sure_password
						.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				surePasswordIsVisible = false;
				iv_sure_password.setImageResource(R.drawable.icon_invisible);
				et_sure_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			et_sure_password.setSelection(et_sure_password.getText().toString()
					.length());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch this screen's views after it is
		// destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out of the chooser, leave the current
		// account type unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The chooser returns display text under result and the value sent to the server
				// under resultCode.
				tv_account_type.setText(data.getStringExtra("result"));
				accountType = data.getStringExtra("resultCode");
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取验证码
	 * 
	 */
	class GetCodeAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// One dialog is created lazily and shared with TempUpdateTask, so both tasks show and
			// dismiss the same instance.
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(TempAccountUpdateActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			urlSMS = "https://cloud.example/cloudresume_db/restful/base/getSmsToPhoneHasReg";
			String result = "";
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("phone", params[0]);
				// Posts the phone with useType 1; a JSONException is only logged, and the request
				// is still sent with whatever was put.
				jObj.put("useType", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = HttpUtils.requestByPost(urlSMS, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			// A null or blank response is treated as a network failure; otherwise resultCode is
			// turned into a string for comparison with the literal codes.
			if (result != null && !result.trim().equals("")) {
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1)
						+ "";
				// Code 0 starts the resend lock and enables OK with the active background; 1001 is
				// shown as the phone being taken, and any other code as an unknown error.
				if ("0".equals(resultCode)) {
					timeCount.start();
					btn_ok.setClickable(true);
					btn_ok.setBackgroundResource(R.drawable.app_btn_bg);
				} else if ("1001".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"获取验证码失败，手机号被占用");
				} else {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"获取验证码失败，未知错误");
				}
			} else {
				MyToast.makeText(TempAccountUpdateActivity.this,
						"获取验证码失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * 完善帐号（公司账号登录信息）信息
	 * 
	 */
	class TempUpdateTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(TempAccountUpdateActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... sParams) {
			urlUpdate = "https://cloud.example/cloudresume_db/restful/com/tempComfinRegist";
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", sParams[0]);// 公司ID
				jObj.put("accountType", sParams[1]);// 帐号类型
				jObj.put("password", sParams[2]);// 密码
				jObj.put("email", sParams[3]);// email
				jObj.put("phone", sParams[4]);// 手机号码
				jObj.put("mobile_code", sParams[5]);// 验证码
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlUpdate, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1)
						+ "";
				// On code 0 the chosen account type is stored in MyApplication as an int. The
				// company info screen then opens with flag intent, and this screen finishes so
				// back does not return to it.
				if ("0".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"完善账号信息成功，请继续完善企业信息");
					myApplication = (MyApplication) getApplication();
					myApplication.setAccountType(Integer
							.parseInt(accountType));
					intent = new Intent(TempAccountUpdateActivity.this,
							UpdateCompanyInfoActivity.class);
					intent.putExtra("flag", "intent");
					startActivity(intent);
					finish();
				} else if ("1048".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this, "验证码不正确");
				} else if ("1034".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"完善账号信息失败，邮箱已被占用");
				} else if ("1001".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"完善账号信息失败，手机号已被注册");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this,
							"完善账号信息失败，缺少参数");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(TempAccountUpdateActivity.this, "操作失败");
				}
			} else {
				MyToast.makeText(TempAccountUpdateActivity.this,
						"完善账号信息失败，请检查网络或稍后重试");
			}

		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the resend control with the active background once the minute is up.
			tv_get_verification_code.setClickable(true);
			tv_get_verification_code.setText("重新获取验证码");
			tv_get_verification_code.setBackgroundResource(R.drawable.app_btn_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get_verification_code.setClickable(false);
			// Integer division drops the remainder, e.g. 45300 ms left shows 45; the control is
			// kept unclickable on every tick.
			tv_get_verification_code.setText(millisUntilFinished / 1000 + "秒后再次发送");
			tv_get_verification_code
					.setBackgroundResource(R.drawable.smssdk_btn_disenable);
		}
	}
}
