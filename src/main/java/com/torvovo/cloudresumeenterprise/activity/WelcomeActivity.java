/*
 * Start-up router. It reads the "first_use_1.0.0" flag, opens the guide screen on first use and
 * the login screen otherwise. It then finishes itself so Back does not return here.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WelcomeActivity extends BaseActivity {
	// 欢迎页面：首次使用进入引导页，否则进入登录页

	private SharedPreferences sharedPreferences;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		sharedPreferences = getSharedPreferences(
				"com.torvovo.cloudresumeenterprise.activity_preferences",
				Activity.MODE_PRIVATE);
		// A missing key counts as first use; this class only reads the flag and never writes it.
		if (sharedPreferences.getBoolean("first_use_1.0.0", true)) {
			intent = new Intent(WelcomeActivity.this, GuideActivity.class);
			// The two targets get different "flag" values, which tells the two entry paths apart.
			intent.putExtra("flag", "WelcomeActivity");
		} else {
			intent = new Intent(WelcomeActivity.this, CompanyLoginActivity.class);
			intent.putExtra("flag", "intent");
		}
		startActivity(intent);
		finish();
	}
}
