/*
 * Runs a password reset for a company account, in two steps: request an SMS code for a phone
 * number, then submit the new password together with that code. The tv_get_verification_code
 * handler checks the inputs, stores the phone in a field and starts GetCodeAsyncTask, which does a
 * GET and on any non-empty reply starts the 60-second resend countdown and enables the OK button.
 * The OK handler then runs ForgotPasswordAsyncTask, which POSTs phone, new password and code. On
 * result code "0" it clears the company preferences, resets the application's comId and closes the
 * screen. Both tasks share one loading-dialog field.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set only in the get-code branch of onClick; the submit task later sends this stored value,
	 * not whatever the phone field holds at submit time.
	 */
	private String phone;
	private String newPassword;
	private String verification_code;
	private boolean passwordIsVisible = false;
	private TextView tv_header;
	private Button btn_ok;
	private EditText et_phone_number;
	private EditText et_newPassword;
	private EditText et_verification_code;
	private TextView tv_get_verification_code;
	private ImageView iv_password;
	private CustomLoadingDialog customLoadingDialog;
	private SharedPreferences sharedPreferences;
	private MyApplication myApplication;
	/**
	 * The submit task POSTs a JSON body to url1, while the code request appends the phone number
	 * to the end of url2's path.
	 */
	private String url1 = "https://api.example/cloudresume_db/restful/user/lookComUserPsw";
	private String url2 = "https://api.example/cloudresume_db/restful/base/getSms2/";

	/**
	 * Created once in initView and restarted after each successful code request; it is cancelled
	 * in onDestroy so its callbacks stop touching views once the activity is gone.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forgot_password);
		initView();
	}

	private void initView() {
		tv_header = (TextView) this.findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.forget_password));

		et_phone_number = (EditText) this.findViewById(R.id.et_phone_number);
		et_newPassword = (EditText) this.findViewById(R.id.et_newPassword);
		// 设置密码输入框的监听器,限制只能输入数字和英文字母
		et_newPassword.addTextChangedListener(new TextWatcher() {

			// Whitelist of ASCII digits and letters; any character whose indexOf here is negative
			// is removed from the password.
			private String digits = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
			private String tmp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Holds the text before each edit so afterTextChanged can tell whether anything
				// changed.
				this.tmp = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// setText below fires this watcher again; the chain ends once a pass finds the
				// text equal to tmp, so valid input is rewritten only once.
				if (string.equals(tmp)) {
					return;
				}
				// Example: typing "#" after "ab" gives "ab#"; only 'a' and 'b' pass the digits
				// check, so the field is reset to "ab" and the cursor moves to its end.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < string.length(); i++) {
					if (digits.indexOf(string.charAt(i)) >= 0) {
						sb.append(string.charAt(i));
					}
				}
				this.tmp = sb.toString();
				et_newPassword.setText(this.tmp);
				et_newPassword.setSelection(this.tmp.length());
			}
		});
		et_verification_code = (EditText) this
				.findViewById(R.id.et_verification_code);
		iv_password = (ImageView) this.findViewById(R.id.iv_password);
		iv_password.setOnClickListener(this);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it; OK stays disabled
		// until a code request gets a reply.
		btn_ok.setClickable(false);
		tv_get_verification_code = (TextView) this
				.findViewById(R.id.tv_get_verification_code);
		tv_get_verification_code.setOnClickListener(this);
		// 60000 ms in total with a tick every 1000 ms, so the resend button shows about 60
		// countdown steps.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_password:
			if (!passwordIsVisible) {
				passwordIsVisible = true;
				iv_password.setImageResource(R.drawable.icon_visible);
				// Toggles between the visible-password and masked-password variations and swaps
				// the eye icon to match the new state.
				et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				passwordIsVisible = false;
				iv_password.setImageResource(R.drawable.icon_invisible);
				et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Put the cursor back at the end of the text after the input type changes.
			et_newPassword.setSelection(et_newPassword.getText().toString()
					.length());
			break;
		case R.id.btn_ok:
			// Checks run in a fixed order: empty password, empty code, length 6–20, then network.
			// Only the first failing check is shown as a toast.
			newPassword = et_newPassword.getText().toString().trim();
			verification_code = et_verification_code.getText().toString()
					.trim();
			myApplication = (MyApplication) this.getApplication();

			if ("".equals(newPassword)) {
				MyToast.makeText(this, "请为您的帐号设置新密码");
			} else {
				if ("".equals(verification_code)) {
					MyToast.makeText(this, "请输入验证码");
				} else {
					if (newPassword.length() < 6 || newPassword.length() > 20) {
						MyToast.makeText(this, "请控制密码长度在6~20位");
					} else {
						if (!NetworkUtil.CheckNetWork(this)) {
							MyToast.makeText(this, "当前设备没有网络连接！");
						} else {
							// Arguments are passed in the order doInBackground reads them: phone,
							// new password, code.
							new ForgotPasswordAsyncTask().execute(phone,
									newPassword, verification_code);
						}
					}
				}
			}
			break;
		case R.id.tv_get_verification_code:
			newPassword = et_newPassword.getText().toString().trim();
			phone = et_phone_number.getText().toString().trim();
			if ("".equals(phone)) {
				MyToast.makeText(this, "请输入您的手机号");
			} else {
				if ("".equals(newPassword)) {
					MyToast.makeText(this, "请为您的帐号设置新密码");
				} else {
					// The phone is checked only for an exact length of 11 characters; its content
					// is not checked.
					if (phone.length() != 11) {
						MyToast.makeText(this, "请输入正确的手机号");
					} else {
						if (newPassword.length() < 6
								|| newPassword.length() > 20) {
							MyToast.makeText(this, "请控制密码长度在6~20位");
						} else {
							if (!NetworkUtil.CheckNetWork(this)) {
								MyToast.makeText(this, "当前设备没有网络连接！");
							} else {
								// Takes no arguments; the task reads the phone field set just
								// above on the UI thread.
								new GetCodeAsyncTask().execute();
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the shared field so onPostExecute can dismiss it; each task
			// replaces it with a new instance.
			customLoadingDialog = CustomLoadingDialog
					.createDialog(ForgotPasswordActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("phone", params[0]);
				jObj.put("userPswNew", params[1]);
				jObj.put("mobile_code", params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException from put is only logged, so the request is still sent with whatever
			// fields were added.
			String result = HttpUtils.requestByPost(url1, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(ForgotPasswordActivity.this, "修改失败，请检查网络或稍后重试");
			} else {
				// Concatenating with "" turns whatever getObjectFromJson returns into a string, so
				// it can be compared with the literal codes below.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				// 修改成功，根据返回的数据作相应的处理
				if ("0".equals(resultCode)) {
					MyToast.makeText(ForgotPasswordActivity.this, "修改成功，请使用新密码重新登录");
					// On success, all saved company preferences are wiped and comId is set to 0,
					// so the next login starts with no stored session.
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_company",
							MODE_PRIVATE);
					sharedPreferences.edit().clear().commit();
					myApplication = (MyApplication) getApplication();
					myApplication.setComId(0);
					ForgotPasswordActivity.this.finish();
				} else {
					// 修改失败，根据错误代码作相应的处理
					if ("1048".equals(resultCode)) {// 验证码不正确
						MyToast.makeText(ForgotPasswordActivity.this, "验证码不正确");
					} else if ("1004".equals(resultCode)) {// 该手机号尚未注册
						MyToast.makeText(ForgotPasswordActivity.this,
								"修改失败，该手机号尚未注册");
					} else if ("1002".equals(resultCode)) {
						MyToast.makeText(ForgotPasswordActivity.this,
								"修改失败，请稍后重试");
					} else if ("1009".equals(resultCode)) {// 参数错误
						MyToast.makeText(ForgotPasswordActivity.this,
								"修改失败，缺少参数");
					} else {// 未知错误
						MyToast.makeText(ForgotPasswordActivity.this,
								"修改失败，未知错误");
					}
				}
			}
		}
	}

	class GetCodeAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			customLoadingDialog = CustomLoadingDialog
					.createDialog(ForgotPasswordActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The raw phone string is appended to the URL as it was entered.
			String result = HttpUtils.requestByGet(url2 + phone);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(ForgotPasswordActivity.this,
						"获取验证码失败，请检查网络或稍后重试");
			} else {
				// 获取验证码成功
				timeCount.start();

				// Any non-empty reply counts as success here; the body is not parsed before the
				// countdown starts and OK is enabled.
				btn_ok.setClickable(true);
				btn_ok.setBackgroundResource(R.drawable.app_btn_bg);
			}
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_verification_code.setClickable(true);
			tv_get_verification_code.setText("重新获取验证码");
			tv_get_verification_code.setBackgroundResource(R.drawable.app_btn_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_verification_code.setClickable(false);
			// Integer division drops the fraction, for example 59400 ms remaining shows
			// "59秒后再次发送".
			tv_get_verification_code.setText(millisUntilFinished / 1000 + "秒后再次发送");
			tv_get_verification_code.setBackgroundResource(R.drawable.smssdk_btn_disenable);
		}
	}
}
