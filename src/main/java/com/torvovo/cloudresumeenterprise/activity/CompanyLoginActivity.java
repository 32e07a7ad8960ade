/*
 * Runs the company sign-in screen: it checks the typed account and password, posts them as JSON on
 * a background task, and routes by the server's result code. Codes 0, 1045 and 1024 write comId
 * and accountType into MyApplication, store account details and the server version in two
 * preference files, may open a follow-up screen, then start AddAliasTask. The success toast and
 * the closing of this activity happen when AddAliasTask completes. The flag from the launching
 * intent decides whether code 0 opens the management screen and broadcasts LoginOk. Failure codes
 * only show a toast and leave the screen open.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name, et_password;
	private Button btn_login;
	private LinearLayout layout_gorget_psw, layout_register;
	private String name, password;
	/**
	 * Set only from the launching extras; when they are absent it stays null, so a code-0 login
	 * just closes this screen instead of opening the management screen.
	 */
	private String flag;
	private Intent intent;
	private TextView tv_header;
	private CustomLoadingDialog customLoadingDialog;
	private MyApplication myApplication;
	private SharedPreferences sharedPreferences;
	
	private String url = "https://api.example/cloudresume_db/restful/user/comLogin";
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and never cleared
	 * here.
	 */
	public static CompanyLoginActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_company_login);
		instance = this;

		// Must run before any login can complete, because onPostExecute reads flag; calling it in
		// onCreate ensures that.
		getData();
		initView();
	}

	// 获取前个页面传值
	private void getData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
		}
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("企业登录");

		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		layout_gorget_psw = (LinearLayout) findViewById(R.id.layout_gorget_psw);
		layout_gorget_psw.setOnClickListener(this);
		layout_register = (LinearLayout) findViewById(R.id.layout_register);
		layout_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed, so input made only of spaces counts as empty; the name is
			// checked first, so only one message shows at a time.
			name = et_name.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if ("".equals(name)) {
				MyToast.makeText(this, "用户名不能为空！");
			} else if ("".equals(password)) {
				MyToast.makeText(this, "密码不能为空！");
			} else {
				if (NetworkUtil.CheckNetWork(this)) {
					// Argument order matters: doInBackground reads the account from params[0] and
					// the password from params[1].
					new CompanyLoginAsyncTask().execute(name, password);
				} else {
					MyToast.makeText(this, "当前设备没有网络连接！");
				}
			}
			break;
		case R.id.layout_gorget_psw:
			intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_register:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		}

	}

	// 登录异步任务
	class CompanyLoginAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			customLoadingDialog = CustomLoadingDialog.createDialog(CompanyLoginActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			// A JSONException is only printed, so the request is still sent even with a partly
			// built body.
			try {
				jObj.put("loginAccount", params[0]);
				jObj.put("loginPassword", params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs off the UI thread; the returned text, possibly null, goes straight to
			// onPostExecute.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first so it closes on every outcome, including an empty
			// response.
			customLoadingDialog.dismiss();
			if (result != null && !result.trim().equals("")) {
				// Concatenating onto an empty string turns whatever the lookup returns into text,
				// so a numeric 0 becomes "0" and matches the checks below.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					String comId = "" + JsonUtils.getObjectFromJson(result, null, "comId", -1);
					String accountType = "" + JsonUtils.getObjectFromJson(result, null, "accountType", -1);
					String authType = ""+JsonUtils.getObjectFromJson(result, null, "authType", -1);
					String version = ""+ JsonUtils.getObjectFromJson(result, null, "version", -1);

					myApplication = (MyApplication) getApplication();
					// parseInt needs comId and accountType to be integer text; these values feed
					// CompanyManageFragment, which skips building its groups while comId is 0.
					myApplication.setComId(Integer.parseInt(comId));
					myApplication.setAccountType(Integer.parseInt(accountType));

					// 把登录账户名全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("accountType", accountType);
					editor.putString("authType", authType);
					editor.putString("comName", name);
					// Any previously saved password entry is deleted, leaving only the account
					// name.
					editor.remove("comPsw");
					// commit writes synchronously, so the values are stored before the next screen
					// starts.
					editor.commit();
					
					// 把服务器的最新版本号全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_preferences", Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("versionCode", version);
					editor.commit();

					// 进入公司服务
					if ("intent".equals(flag)) {
						// Only when the caller passed flag "intent" does a code-0 login open the
						// management screen and broadcast LoginOk; otherwise the user falls back
						// to the previous screen once AddAliasTask finishes.
						intent = new Intent(CompanyLoginActivity.this, CompanyManagerActivity.class);
						startActivity(intent);

						// 发送登录成功广播
						intent = new Intent();
						intent.setAction("LoginOk");
						sendBroadcast(intent);
					}
					
					//设置别名
			        new AddAliasTask(comId).execute();
				} else if ("1045".equals(resultCode)) {
					// Same bookkeeping as code 0, except authType is saved as an empty string and
					// TempAccountUpdateActivity always opens, with comId passed as a string extra,
					// whatever the flag.
					MyToast.makeText(CompanyLoginActivity.this, "账号信息尚未完善");

					String comId = "" + JsonUtils.getObjectFromJson(result, null, "comId", -1);
					String accountType = "" + JsonUtils.getObjectFromJson(result, null, "accountType", -1);
					String version = ""+ JsonUtils.getObjectFromJson(result, null, "version", -1);

					myApplication = (MyApplication) getApplication();
					myApplication.setComId(Integer.parseInt(comId));
					myApplication.setAccountType(Integer.parseInt(accountType));

					// 把登录账户名全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("accountType", accountType);
					editor.putString("authType", "");
					editor.putString("comName", name);
					editor.remove("comPsw");
					editor.commit();
					
					// 把服务器的最新版本号全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_preferences", Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("versionCode", version);
					editor.commit();

					intent = new Intent(CompanyLoginActivity.this, TempAccountUpdateActivity.class);
					intent.putExtra("comId", comId);
					startActivity(intent);
					
					//设置别名
			        new AddAliasTask(comId).execute();
				} else if ("1024".equals(resultCode)) {
					// Mirrors the 1045 branch but opens UpdateCompanyInfoActivity and passes flag
					// "intent" on to it.
					MyToast.makeText(CompanyLoginActivity.this, "资料信息尚未完善");

					String comId = "" + JsonUtils.getObjectFromJson(result, null, "comId", -1);
					String accountType = "" + JsonUtils.getObjectFromJson(result, null, "accountType", -1);
					String version = ""+ JsonUtils.getObjectFromJson(result, null, "version", -1);

					myApplication = (MyApplication) getApplication();
					myApplication.setComId(Integer.parseInt(comId));
					myApplication.setAccountType(Integer.parseInt(accountType));

					// 把登录账户名全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("accountType", accountType);
					editor.putString("authType", "");
					editor.putString("comName", name);
					editor.remove("comPsw");
					editor.commit();
					
					// 把服务器的最新版本号全局保存
					sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_preferences", Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("versionCode", version);
					editor.commit();

					intent = new Intent(CompanyLoginActivity.this, UpdateCompanyInfoActivity.class);
					intent.putExtra("flag", "intent");
					startActivity(intent);
					
					//设置别名
			        new AddAliasTask(comId).execute();
				} else if ("1004".equals(resultCode)) {
					// This and the remaining codes save nothing and leave the screen open so the
					// user can retry.
					MyToast.makeText(CompanyLoginActivity.this, "登录失败，用户名不存在");
				} else if ("1003".equals(resultCode)) {
					MyToast.makeText(CompanyLoginActivity.this, "登录失败，密码错误");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(CompanyLoginActivity.this, "登录失败，请稍后重试");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyLoginActivity.this, "登录失败，缺少参数");
				} else {
					MyToast.makeText(CompanyLoginActivity.this, "登录失败，未知错误");
				}
			} else {
				// A null or blank body is treated as a network failure.
				MyToast.makeText(CompanyLoginActivity.this, "登录失败，请检查网络或稍后重试");
			}
		}
	}
	
	//设置别名
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
    	/**
    	 * The comId text from a successful login, registered with the push agent as the alias.
    	 */
    	String alias;
        public AddAliasTask(String s){
        	this.alias = s;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception from setAlias marks the attempt as failed rather than ending the task.
            Boolean isSuccess = true;
            try {
                PushAgent.getInstance(CompanyLoginActivity.this).setAlias(alias, "SINA_WEIBO");
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
                Log.i(CompanyLoginActivity.class.getName(), "alias was set successfully.");
            }
            // The success toast and finish run whether or not the alias was set, so login never
            // waits on the push service; this is where the login screen actually closes.
            MyToast.makeText(CompanyLoginActivity.this, "登录成功");
            finish();
        }
    }
}
