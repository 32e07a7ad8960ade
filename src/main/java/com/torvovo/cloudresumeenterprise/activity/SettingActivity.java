/*
 * Shows the settings screen and handles its four actions: the push-message toggle, password
 * change, clearing the image disk cache, and logging out. The push flag and the login data share
 * one private SharedPreferences file. getData reads that file once on creation, and onClick and
 * RemoveAliasTask write back to it. Actions that need an account read comId from MyApplication at
 * click time and treat 0 as no account. Logging out removes the push alias in the background and
 * does all clean-up in onPostExecute on the UI thread.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.FileUtil;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_header, tv_push_message, tv_clear_cache;
	private ImageView iv_push_message;
	/**
	 * Mirrors the stored receive_push_message flag so each tap can flip it without rereading
	 * preferences; it defaults to true when nothing was ever stored.
	 */
	private boolean push_message;
	private TableRow tr_alter_psw, tr_clear_cache, tr_exit;
	private MyApplication myApplication;
	private SharedPreferences sharedPreferences;
	private Intent intent;
	private int comId;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView must run first because getData changes the push icon and label views it looks
		// up.
		initView();
		getData();
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.setting));

		tv_push_message = (TextView) findViewById(R.id.tv_push_message);
		iv_push_message = (ImageView) findViewById(R.id.iv_push_message);
		iv_push_message.setOnClickListener(this);

		tr_alter_psw = (TableRow) findViewById(R.id.tr_alter_psw);
		tr_alter_psw.setOnClickListener(this);

		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		// Any exception while measuring the folder is only logged, which leaves the cache label
		// with its layout text.
		try {
			// 获得应用的缓存文件夹内容大小
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/CloudResumeEnterprise/imagesCache");
			long cacheSize = FileUtil.getFolderSize(file);
			DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数
			// 显示缓存大小
			if (cacheSize != 0L) {
				// Converts bytes to megabytes with two decimals, e.g. 2621440 bytes / 1048576 =
				// 2.5, shown as 2.50.
				String fileSize = df.format(((double) cacheSize / 1048576)); // 转换为MB
				tv_clear_cache.setText("当前共有缓存" + fileSize + "MB");
			} else {
				tv_clear_cache.setText("没有发现缓存文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tr_clear_cache = (TableRow) findViewById(R.id.tr_clear_cache);
		tr_clear_cache.setOnClickListener(this);

		tr_exit = (TableRow) findViewById(R.id.tr_exit);
		tr_exit.setOnClickListener(this);

	}

	private void getData() {
		sharedPreferences = getSharedPreferences(
				"com.torvovo.cloudresumeenterprise.activity_company",
				Activity.MODE_PRIVATE);
		push_message = sharedPreferences.getBoolean("receive_push_message",
				true);
		// Only the off state is applied here; when the flag is true, the icon and label keep what
		// the layout gives them.
		if (!push_message) {
			iv_push_message.setImageResource(R.drawable.push_off);
			tv_push_message.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_push_message:
			if (push_message) {
				iv_push_message.setImageResource(R.drawable.push_off);
				tv_push_message.setTextColor(getResources().getColor(
						R.color.text_color_light_gray));
				push_message = false;

				// 将推送是否接收的值存入SharedPreferences
				sharedPreferences = getSharedPreferences(
						"com.torvovo.cloudresumeenterprise.activity_company",
						Activity.MODE_PRIVATE);
				// commit writes synchronously, so the stored value matches push_message before
				// onClick returns.
				sharedPreferences.edit()
						.putBoolean("receive_push_message", false).commit();
			} else {
				iv_push_message.setImageResource(R.drawable.push_on);
				tv_push_message.setTextColor(getResources().getColor(
						R.color.text_color_black));
				push_message = true;

				// 将推送是否接收的值存入SharedPreferences
				sharedPreferences = getSharedPreferences(
						"com.torvovo.cloudresumeenterprise.activity_company",
						Activity.MODE_PRIVATE);
				sharedPreferences.edit()
						.putBoolean("receive_push_message", true).commit();
			}
			break;
		case R.id.tr_alter_psw:
			myApplication = (MyApplication) getApplication();
			comId = myApplication.getComId();
			// A comId of 0 means no logged-in company, so the screen closes with an error toast
			// instead of opening password change.
			if (comId != 0) {
				intent = new Intent(SettingActivity.this,
						AlterPswActivity.class);
				startActivity(intent);
			} else {
				finish();
				MyToast.makeText(SettingActivity.this,
						getString(R.string.program_exception));
			}

			break;
		case R.id.tr_clear_cache:
			// Clears the image loader's disk cache and sets the no-cache text without measuring
			// the folder again.
			imageLoader.clearDiskCache();
			tv_clear_cache.setText("没有发现缓存文件");
			break;
		case R.id.tr_exit:
			myApplication = (MyApplication) getApplication();
			comId = myApplication.getComId();
			if (comId != 0) {
				// comId is passed as a string to fit the task's String parameters; all log-out
				// clean-up waits for onPostExecute.
				new RemoveAliasTask().execute(comId + "");
			} else {
				// With no account there is no alias to remove, so this screen and the company
				// manager screen are closed directly.
				finish();
				CompanyManagerActivity.instance.finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Removes the push alias for the given company id off the UI thread, then clears local login
	 * state on the UI thread.
	 */
	class RemoveAliasTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean succ = false;
			try {
				PushAgent.getInstance(SettingActivity.this).removeAlias(
						params[0], "SINA_WEIBO");
				succ = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("removeAlias", "removeAlias is failed");
			}
			return succ;
		}

		@Override
		protected void onPostExecute(Boolean succ) {
			if (Boolean.TRUE.equals(succ)) {
				Log.i(SettingActivity.class.getName(),
						"removeAlias is successfully.");

			}
			// The message and the clean-up below run whether or not alias removal succeeded; succ
			// only decides the log line.
			MyToast.makeText(SettingActivity.this, "退出当前账户成功");
			// 清除本地保存的登录账户信息
			sharedPreferences = getSharedPreferences(
					"com.torvovo.cloudresumeenterprise.activity_company",
					Activity.MODE_PRIVATE);
			// clear() removes every key in the file, including receive_push_message, so the push
			// toggle falls back to its default of on.
			sharedPreferences.edit().clear().commit();

			myApplication = (MyApplication) getApplication();
			// Resetting comId to 0 makes the account checks in onClick see no logged-in company.
			myApplication.setComId(0);
			finish();
			CompanyManagerActivity.instance.finish();
		}

	}
	
}
