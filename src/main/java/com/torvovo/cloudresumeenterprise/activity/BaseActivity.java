/*
 * Gives every subclass onBackClick, which closes the current screen.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {
	public void onBackClick(View v) {
		finish();
	}  
}
