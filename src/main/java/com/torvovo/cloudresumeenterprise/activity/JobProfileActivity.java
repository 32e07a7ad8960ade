/*
 * Edits a profile text passed in the comDesc extra, under a header taken from the type extra. A
 * counter shows the current length against 4000 on every keystroke. Tapping the confirm area
 * returns the trimmed text to the caller under "result" with RESULT_OK and closes.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 简介编辑页面
 * @ClassName: JobProfileActivity 
 *
 */
public class JobProfileActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_header;
	private TextView tv_text;
	private FrameLayout layout_text;
	private EditText et_profile;
	private TextView tv_profile_length;
	private Intent intent;
	private String type;
	private String desc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_profile);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getString("type");
			desc=bundle.getString("comDesc");
		}
		initView();
	}

	private void initView(){
		tv_header=(TextView) findViewById(R.id.tv_header);
		tv_header.setText(type);
		tv_text=(TextView) findViewById(R.id.tv_text);
		tv_text.setText(getString(R.string.ok));
		layout_text=(FrameLayout) findViewById(R.id.layout_text);
		layout_text.setOnClickListener(this);
		et_profile=(EditText) findViewById(R.id.et_profile);
		tv_profile_length=(TextView) findViewById(R.id.tv_profile_length);
		et_profile.setText(desc);
		// Seeds the counter with the incoming text's length, because the watcher only runs after
		// the first edit.
		tv_profile_length.setText(desc.toString().length()+"/"+4000);
		et_profile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content=et_profile.getText().toString();
				tv_profile_length.setText(content.length()+"/"+4000);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_text:
			intent =new Intent();
			// The text is trimmed, so leading or trailing spaces never reach the caller.
			intent.putExtra("result", et_profile.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		default:
			break;
		}
	}
}
