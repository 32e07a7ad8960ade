/*
 * Registers a company account in two server round trips: a validated request that sends an SMS
 * code to the entered phone, then a submission of the account fields together with that code. Both
 * requests run as AsyncTasks that post a JSON body through HttpUtils, show a shared loading dialog
 * while running, and read a numeric resultCode from the reply. The account type comes back from
 * ListChooseActivity through onActivityResult and must be chosen before submitting. A successful
 * registration stores the company id and type in MyApplication, sets a push alias from the id, and
 * then opens the basic-info screen with the same id and type.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.message.PushAgent;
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

public class RegisterActivity extends BaseActivity implements OnClickListener{
	private TextView tv_header,tv_account_type,tv_get_verification_code;
	private TableRow tr_account_type;
	private Button btn_next;
	private EditText et_name,et_password,et_email,et_phone_number,et_verification_code;
	private ImageView iv_password;
	/**
	 * Tracks which input type the password field currently uses; onClick flips it and swaps the
	 * eye icon to match.
	 */
	private boolean passwordIsVisible=false;
	/**
	 * Refilled from the inputs on each click, except phone, which only the code-request branch
	 * reads.
	 */
	private String accountType,userName,userPsw,email,verification_code,phone;
	private Intent intent;
	private ArrayList<String> list;
	private SharedPreferences sharedPreferences;
	/**
	 * Company id kept as the string form of the server reply value, later parsed for MyApplication
	 * and passed to the next screen.
	 */
	private String comId;
	private MyApplication myApplication;
	private TimeCount timeCount;
	/**
	 * One dialog field shared by both request tasks; each onPreExecute replaces it and each
	 * onPostExecute dismisses whichever one is current.
	 */
	private CustomLoadingDialog customLoadingDialog;
	
	
	private String urlregister="https://register-service.example/cloudresume_db/restful/com/registCom";
	private String urlSMS="https://register-service.example/cloudresume_db/restful/base/getSmsToPhoneHasReg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_register);
		initView();
	}
	
	private void initView(){
		tv_header=(TextView)findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.register));
		tr_account_type=(TableRow)findViewById(R.id.tr_account_type);
		tr_account_type.setOnClickListener(this);
		tv_account_type=(TextView)findViewById(R.id.tv_account_type);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// Starts with the disabled-looking background; a successful code request swaps in the
		// normal one.
		btn_next.setBackgroundResource(R.drawable.smssdk_btn_disenable);
		et_name=(EditText)findViewById(R.id.et_name);
		et_password=(EditText)findViewById(R.id.et_password);
		et_email=(EditText)findViewById(R.id.et_email);
		et_phone_number=(EditText)findViewById(R.id.et_phone_number);
		et_verification_code=(EditText)findViewById(R.id.et_verification_code);
		iv_password=(ImageView)findViewById(R.id.iv_password);
		iv_password.setOnClickListener(this);
		tv_get_verification_code=(TextView)findViewById(R.id.tv_get_verification_code);
		tv_get_verification_code.setOnClickListener(this);
		// Total of 60000 ms with a tick every 1000 ms, so the code link stays locked for about a
		// minute; it is only started after a successful SMS request.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_password:
			if(!passwordIsVisible){
				passwordIsVisible=true;
				iv_password.setImageResource(R.drawable.icon_visible);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); 
			}else{
				passwordIsVisible=false;
				iv_password.setImageResource(R.drawable.icon_invisible);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
			} 
			// Changing the input type can move the caret, so it is put back at the end of the
			// text.
			et_password.setSelection(et_password.getText().toString().length());
			break;
		case R.id.tr_account_type:
			list=new ArrayList<String>();
			list=ListChoose.getParaList(this, Constants.COMPANY_ACCOUNT_TYPE);
			intent=new Intent(this, ListChooseActivity.class);
			// Request code 0 is the one onActivityResult matches to read the chosen type.
			intent.putExtra("type", "账号类型");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 0);	
			break;
		case R.id.tv_get_verification_code:
			userName=et_name.getText().toString().trim();
			userPsw=et_password.getText().toString().trim();
			email=et_email.getText().toString().trim();
			phone=et_phone_number.getText().toString().trim();
			// Checks run in order and only the first failure is shown, e.g. an empty name together
			// with a 3-character password shows only the name message.
			if("".equals(userName)){
				MyToast.makeText(this, "请输入用户名");
			}else if("".equals(userPsw)){
				MyToast.makeText(this, "请输入密码");
			}else if("".equals(email)){
				MyToast.makeText(this, "请输入邮箱");
			}else if("".equals(phone)){
				MyToast.makeText(this, "请输入手机号");
			}
			else if(userName.length()>18){
				MyToast.makeText(this, "请控制用户名长度在18个字符以内");
			}else if(userPsw.length()<6||userPsw.length()>12){
				MyToast.makeText(this, "请控制密码长度在6~12位");
			}else if(phone.length()!=11){
				MyToast.makeText(this, "请输入正确的手机号");
			}else{
				if(NetworkUtil.CheckNetWork(this)){
					new GetCodeAsyncTask().execute(phone);
				}else{
					MyToast.makeText(this,"当前设备没有网络连接！");
				}	
			}
			break;
		case R.id.btn_next:
			// Phone is not re-read here; the submitted value is the one captured at the last code
			// request, so edits to the field after that are not sent.
			userName=et_name.getText().toString().trim();
			userPsw=et_password.getText().toString().trim();
			email=et_email.getText().toString().trim();
			verification_code=et_verification_code.getText().toString().trim();
			myApplication=(MyApplication)getApplication();
			if("".equals(userName)){
				MyToast.makeText(this, "请输入用户名");
			}else if("".equals(userPsw)){
				MyToast.makeText(this, "请输入密码");
			}else if("".equals(accountType)||accountType==null){
				MyToast.makeText(this, "请选择账号类型");
			}else if("".equals(email)){
				MyToast.makeText(this, "请输入邮箱");
			}else if("".equals(verification_code)){
				MyToast.makeText(this, "请输入验证码");
			}else if(userName.length()<3||userName.length()>12){
				MyToast.makeText(this, "请控制用户名长度在3~12位");
			}else if(userPsw.length()<6||userPsw.length()>12){
				MyToast.makeText(this, "请控制密码长度在6~12位");
			}else{
				if(NetworkUtil.CheckNetWork(this)){
					// Argument order matters: doInBackground reads the values by index 0 to 5.
					new ComRegisterTask().execute
					(userName,userPsw,accountType,email,phone,verification_code);
				}else{
					MyToast.makeText(this,"当前设备没有网络连接！");
				}
				
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating views of the destroyed activity.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				// "result" is the text shown to the user; "resultCode" is the value kept as
				// accountType and later parsed as an int.
				tv_account_type.setText(data.getStringExtra("result"));
				accountType=data.getStringExtra("resultCode");
				break;

			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	class ComRegisterTask extends AsyncTask<String,Void, String>{
		
		@Override
		protected void onPreExecute() {
			customLoadingDialog=CustomLoadingDialog.createDialog(RegisterActivity.this);
			customLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj=new JSONObject();
			try {
				jObj.put("loginAccount", params[0]);
				jObj.put("loginPassword", params[1]);
				jObj.put("accountType", params[2]);
				jObj.put("email", params[3]);
				jObj.put("phone", params[4]);
				jObj.put("mobile_code", params[5]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result=HttpUtils.requestByPost(urlregister, jObj);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(customLoadingDialog!=null){
				customLoadingDialog.dismiss();
			}
			if(result!=null&&!result.trim().equals("")){
				// Concatenating with an empty string turns whatever value is returned into text;
				// the value -1 is passed alongside the "resultCode" key, and a reply whose code is
				// "-1" matches none of the branches below.
				String resultCode=""+JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if("0".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "注册成功，请继续完善企业信息");
					comId=""+JsonUtils.getObjectFromJson(result, null, "comId", -1);
					// Stores the new user name and drops any stored comPsw entry in this
					// preferences file.
					sharedPreferences=getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", MODE_PRIVATE);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("comName", userName);
					editor.remove("comPsw");
					editor.commit();
					
					//保存企业ID和账号类型，并以企业ID设置推送别名
					myApplication=(MyApplication) getApplication();
					// Integer.parseInt throws NumberFormatException if comId or accountType is not
					// a plain integer string.
					myApplication.setComId(Integer.parseInt(comId));
					myApplication.setAccountType(Integer.parseInt(accountType));
					// The alias task also performs the move to the next screen, so that only
					// happens once the alias attempt has finished.
					new AddAliasTask(comId).execute();
					
				}else if("1000".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "注册失败，用户名已被占用");
				}else if("1048".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "验证码不正确");
				}else if("1034".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "注册失败，邮箱已注册");
				}else if("1001".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "注册失败，手机号已注册");
				}else if("1005".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "注册失败，缺少参数");
				}else if("1002".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "操作失败");
				}
				
			}else{
				MyToast.makeText(RegisterActivity.this, "注册失败，请检查网络或稍后重试");
			}
		}
	}
	
	class GetCodeAsyncTask extends AsyncTask<String,Void, String>{
		
		@Override
		protected void onPreExecute() {
			// Overwrites the shared dialog field, so a register task still running would dismiss
			// this dialog instead of its own.
			customLoadingDialog=CustomLoadingDialog.createDialog(RegisterActivity.this);
			customLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj=new JSONObject();
			try {
				jObj.put("phone", params[0]);
				// The value "1" is sent as a fixed useType for every code request.
				jObj.put("useType", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result=HttpUtils.requestByPost(urlSMS, jObj);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(customLoadingDialog!=null){
				customLoadingDialog.dismiss();
			}
			if(result!=null&&!result.trim().equals("")){
				String resultCode=""+JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if("0".equals(resultCode)){
					// Starting the countdown locks the code link on every tick and unlocks it in
					// onFinish; the next button gets its enabled look at the same time.
					timeCount.start();
					btn_next.setClickable(true);
					btn_next.setBackgroundResource(R.drawable.app_btn_bg);
				}else if("1001".equals(resultCode)){
					MyToast.makeText(RegisterActivity.this, "获取验证码失败，手机号被占用");
				}else{
					MyToast.makeText(RegisterActivity.this, "获取验证码失败，未知错误");
				}
			}else{
				MyToast.makeText(RegisterActivity.this, "获取验证码失败，请检查网络或稍后重试");
			}
		}
	}
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长和计时间隔，单位都是毫秒
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  

		}

		@Override
		public void onFinish() {
			// Re-enables the link once the full 60 seconds have passed so another code can be
			// requested.
			tv_get_verification_code.setClickable(true);
			tv_get_verification_code.setText("重新获取验证码");
			tv_get_verification_code.setBackgroundResource(R.drawable.app_btn_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get_verification_code.setClickable(false);
			// Integer division drops the remainder, e.g. 42500 ms left shows 42.
			tv_get_verification_code.setText(millisUntilFinished/1000 + "秒后再次发送"); 

			tv_get_verification_code.setBackgroundResource(R.drawable.smssdk_btn_disenable);

		}
		
	}
	
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		public AddAliasTask(String aliasString) {
			alias = aliasString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = false;
			try {
				// Any exception from the push agent is caught, leaving isSuccess false.
				PushAgent.getInstance(RegisterActivity.this).setAlias(alias, "SINA_WEIBO");
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals also treats a null result as a failure without throwing.
			if (Boolean.TRUE.equals(result)) {
				Log.i(RegisterActivity.class.getName(), "alias was set successfully.");
			}
			// Navigation runs whether or not the alias was set; finish removes the registration
			// screen from the back stack.
			intent=new Intent(RegisterActivity.this, CompanyWriteBasicInfoActivity.class);
			intent.putExtra("comId", comId);
			intent.putExtra("accountType", accountType);
			startActivity(intent);
			finish();
		}
	}
	
	
}
