/*
 * Lets a signed-in company user change their password. Three text watchers strip every character
 * that is not an ASCII letter or digit as the user types, and the two eye icons switch the new and
 * confirm fields between hidden and plain text. Confirm validates the fields, reads the company id
 * from MyApplication and starts UpdatePasswordAsyncTask. That task shows a shared loading dialog,
 * posts the old and new password as JSON, and on success removes the stored password from
 * preferences and closes the screen.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AlterPswActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * 标题
	 */
	private TextView tv_header;
	
	/**
	 * 当前密码
	 */
	private EditText et_current_password;
	
	/**
	 * 新密码
	 */
	private EditText et_new_password;
	
	/**
	 * 确认新密码
	 */
	private EditText et_confirm_password;
	
	/**
	 * 新密码输入框可视化按钮
	 */
	private ImageView iv_password;
	
	/**
	 * 确认密码输入框可视化按钮
	 */
	private ImageView iv_confirm_password;
	
	/**
	 * 确定按钮
	 */
	private Button btn_ok;
	
	/**
	 * 密码输入框的可视化标示
	 */
	private boolean passwordIsVisible = false;
	
	/**
	 * 确认密码输入框可视化标示
	 */
	private boolean cPasswordIsVisible = false;
	
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * 修改密码请求链接
	 */
	private String url = "https://app.example/cloudresume_db/restful/user/updComUserPsw";
	
	/**
	 * Created on the first request only and then reused, so repeated submissions show the same
	 * dialog instance.
	 */
	private CustomLoadingDialog customLoadingDialog;
	
	/**
	 * Assigned only once confirm passes validation; it supplies the company id sent as uid.
	 */
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		
		initView();
	}
	
	/**
	 * 初始化所有View用
	 */
	private void initView(){
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.alter_password));
		
		et_current_password = (EditText) findViewById(R.id.et_current_password);
		et_current_password.addTextChangedListener(new TextWatcher() {
			
			// Holds the text as it was just before each edit, so afterTextChanged can tell a real
			// change from the filter's own setText.
			String tmp = "";
			String digits = "1234567890" +"abcdefghijklmnopqrstuvwxyz" +"ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				tmp = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				
				// setText below fires this watcher again, and this equality check is what ends the
				// loop. Typing "!" after "ab": the first pass writes "ab", the nested pass
				// compares "ab" with "ab!" and writes "ab" again, and the third pass finds "ab"
				// equal to tmp and stops.
				if(!str.equals(tmp)){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<str.length();i++){
						if(digits.indexOf(str.charAt(i))>=0){
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					et_current_password.setText(tmp);
					// Every accepted edit rewrites the whole text, so the caret always jumps to
					// the end, even after an edit in the middle.
					et_current_password.setSelection(tmp.length());
				}
			}
		});
		
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		// Same filter as the current-password field, bound to et_new_password.
		et_new_password.addTextChangedListener(new TextWatcher() {
			
			String tmp = "";
			String digits = "1234567890" +"abcdefghijklmnopqrstuvwxyz" +"ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				tmp = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				
				if(!str.equals(tmp)){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<str.length();i++){
						if(digits.indexOf(str.charAt(i))>=0){
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					et_new_password.setText(tmp);
					et_new_password.setSelection(tmp.length());
				}
			}
		});
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		// Same filter again, bound to et_confirm_password.
		et_confirm_password.addTextChangedListener(new TextWatcher() {
			
			String tmp = "";
			String digits = "1234567890" +"abcdefghijklmnopqrstuvwxyz" +"ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				tmp = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				
				if(!str.equals(tmp)){
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<str.length();i++){
						if(digits.indexOf(str.charAt(i))>=0){
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					et_confirm_password.setText(tmp);
					et_confirm_password.setSelection(tmp.length());
				}
			}
		});
		iv_password = (ImageView) findViewById(R.id.iv_password);
		iv_password.setOnClickListener(this);;
		
		iv_confirm_password = (ImageView) findViewById(R.id.iv_confirm_password);
		iv_confirm_password.setOnClickListener(this);
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_password:
			// 密码输入框的可视化处理
			if(!passwordIsVisible){
				passwordIsVisible = true;
				
				iv_password.setImageResource(R.drawable.icon_visible);
				et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else {
				passwordIsVisible = false;
				
				iv_password.setImageResource(R.drawable.icon_invisible);
				et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type can move the caret, so it is put back at the end of the
			// text.
			et_new_password.setSelection(et_new_password.getText().toString().length());
			break;
		case R.id.iv_confirm_password:
			// 确认密码输入框的可视化处理
			if(!cPasswordIsVisible){
				cPasswordIsVisible = true;

				iv_confirm_password.setImageResource(R.drawable.icon_visible);
				et_confirm_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else {
				cPasswordIsVisible = false;
				
				iv_confirm_password.setImageResource(R.drawable.icon_invisible);
				et_confirm_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
			}
			et_confirm_password.setSelection(et_confirm_password.getText().toString().length());
			break;
		case R.id.btn_ok:
			String current_password = et_current_password.getText().toString().trim();
			String new_password = et_new_password.getText().toString().trim();
			String confirm_password = et_confirm_password.getText().toString().trim();
			
			// Checks run in this order and only the first failing one is shown. The length rule
			// counts the trimmed new password and accepts 6 to 20 characters, so "abc123" passes
			// and "abc12" does not; the current password has no length rule.
			if("".equals(current_password)){
				MyToast.makeText(this, "请输入您的当前密码");
				
			}else if("".equals(new_password)){
				MyToast.makeText(this, "请输入您的新密码");
				
			}else if("".equals(confirm_password)){
				MyToast.makeText(this, "请输入您的确认密码");
				
			}else if(new_password.length() < 6 || new_password.length() > 20){
				MyToast.makeText(this, "请控制密码长度在6~20位");
				
			}else if(!new_password.equals(confirm_password)){
				MyToast.makeText(this, "新密码与确认密码不一致");
				
			} else {
				// 修改用户当前密码
				
				myApplication = (MyApplication) getApplication();
				int com_id = myApplication.getComId();
				
				// A company id of 0 is reported as a program error and never sent to the server.
				if(com_id != 0){
					
					if(NetworkUtil.CheckNetWork(AlterPswActivity.this)){
						UpdatePasswordAsyncTask updatePasswordTask = new UpdatePasswordAsyncTask();
						// The order uid, current password, new password must match the indexes
						// doInBackground reads.
						updatePasswordTask.execute(com_id+"",current_password,new_password);
					}else {
						MyToast.makeText(this, "当前设备没有网络连接！");
					}
					
				} else {
					MyToast.makeText(this, getString(R.string.program_exception));
				}
				
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 
	 * 异步请求网络修改用户密码
	 */
	class UpdatePasswordAsyncTask extends AsyncTask<String, Void, String>{
		
		/**
		 * 在执行实际的后台操作前，被UI 线程调用。可以在该方法中做一些准备工作，如在界面上显示一个进度条，或者一些控件的实例化，这个方法可以不实现。
		 */
		@Override
		protected void onPreExecute() {
			// Shown before the request starts; onPostExecute dismisses it whatever the outcome.
			if(customLoadingDialog == null){
				
				customLoadingDialog = CustomLoadingDialog.createDialog(AlterPswActivity.this);
			}
			customLoadingDialog.show();
		}

		/**
		 * 主要是完成耗时操作
		 */
		@Override
		protected String doInBackground(String... params) {
			
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("uid", params[0]);
				jObj.put("userPswOld", params[1]);
				jObj.put("userPswNew", params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Runs off the UI thread; whatever string requestByPost returns, null included, is
			// handed to onPostExecute.
			String result = HttpUtils.requestByPost(url, jObj);
			
			return result;
		}
		
		/**
		 * 相当于Handler 处理UI 的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。
		 */
		@Override
		protected void onPostExecute(String result) {
			
			if(customLoadingDialog != null){
				customLoadingDialog.dismiss();
			}
			
			// A null or blank response is reported as a network failure, not as a server error
			// code.
			if(result == null || result.trim().equals("")){
				MyToast.makeText(AlterPswActivity.this, "修改失败，请检查网络或稍后重试");
				
			} else {
				
				// String concatenation turns a null object into "null", which matches no code
				// below and falls through to the unknown-error branch.
				String resultCode = JsonUtils.getObjectFromJson(result, null, "resultCode",-1)+"";
				
				// "0" means success; 1003, 1002, 1004 and 1005 each get their own message, and any
				// other value is reported as an unknown error.
				if("0".equals(resultCode)){
					MyToast.makeText(AlterPswActivity.this, "修改成功！");
					
					// 清除本地SharedPreferences中的用户密码
					sharedPreferences = getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);
					
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Only the saved password key is removed; commit writes synchronously, before
					// the activity finishes.
					editor.remove("comPsw");
					
					editor.commit();
					
					AlterPswActivity.this.finish();
					
				} else if("1003".equals(resultCode)){
					MyToast.makeText(AlterPswActivity.this, "修改失败，当前密码错误");
					
				} else if("1002".equals(resultCode)){
					MyToast.makeText(AlterPswActivity.this, "修改失败，访问失败");
					
				} else if("1004".equals(resultCode)){
					MyToast.makeText(AlterPswActivity.this, "修改失败，用户名不存在");
					
				} else if("1005".equals(resultCode)){
					MyToast.makeText(AlterPswActivity.this, "修改失败，缺少参数");
					
				} else {
					MyToast.makeText(AlterPswActivity.this, "修改失败，未知错误");
				}
			}
		}
	}
}
