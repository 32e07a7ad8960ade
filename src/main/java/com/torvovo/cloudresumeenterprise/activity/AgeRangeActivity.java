/*
 * Lets the user pick an age range or "不限" (no limit) and returns it to the calling activity as a
 * result. The two input fields and the toggle button share the is_buxian flag: clicking the button
 * flips it and empties both fields, while leaving either field clears it again. On confirm,
 * onClick checks the flag first, then validates the typed bounds and finishes with RESULT_OK and
 * the extras result, ageMin and ageMax.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.view.MyToast;

public class AgeRangeActivity extends BaseActivity implements OnClickListener{
	private TextView tv_header,tv_text;
	private Button tv_buxian;
	private EditText et_start_ages,et_end_age;
	/**
	 * True while the "不限" button is selected; confirm then ignores the typed ages entirely.
	 */
	private boolean is_buxian = false;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age_range);
		initView();
	}
	private void initView(){
		tv_header=(TextView)findViewById(R.id.tv_header);
		tv_header.setText("年龄范围");
		tv_text=(TextView)findViewById(R.id.tv_text);
		tv_text.setText(getString(R.string.ok));
		tv_text.setOnClickListener(this);
		tv_buxian=(Button)findViewById(R.id.tv_buxian);
		tv_buxian.setOnClickListener(this);
		
		et_start_ages=(EditText)findViewById(R.id.et_start_ages);
		et_end_age=(EditText)findViewById(R.id.et_end_age);
		// 离开输入框时取消“不限”选中状态
		et_end_age.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					is_buxian = false;
					tv_buxian.setBackgroundResource(R.drawable.desired_position_item_bg_n);
				}
			}
		});
		et_start_ages.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					is_buxian = false;
					tv_buxian.setBackgroundResource(R.drawable.desired_position_item_bg_n);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text:
			String start_age = "";
			String end_age = "";
			String ages = "";
			// With no limit chosen, result carries "不限" and both bounds are empty strings, so
			// callers get every extra in both cases.
			if(is_buxian == true){
				start_age = "不限";
				intent = new Intent();
				intent.putExtra("result",start_age);
				intent.putExtra("ageMin","");
				intent.putExtra("ageMax","");
				setResult(RESULT_OK,intent);
				finish();
			}else{
				start_age = et_start_ages.getText().toString();
				end_age = et_end_age.getText().toString();
				if(start_age == null||end_age == null){
					MyToast.makeText(this, "年龄范围不完整");
				}
				if(start_age != null&&start_age.length()>0&&end_age != null&&end_age.length() >0 ){
					// Integer.valueOf throws NumberFormatException on text that is not a decimal
					// int, for example a value beyond int range. Equal bounds pass, so 20 and 20
					// give "20-20岁".
					if(Integer.valueOf(start_age)>Integer.valueOf(end_age)){
						MyToast.makeText(this, "起始年龄不能大于结束年龄！");
					}else{
						// For example 20 and 35 produce "20-35岁", with ageMin "20" and ageMax "35"
						// passed on as the raw strings.
						ages = start_age+"-"+end_age+"岁";
						intent = new Intent();
						intent.putExtra("result",ages);
						intent.putExtra("ageMin",start_age);
						intent.putExtra("ageMax",end_age);
						setResult(RESULT_OK,intent);
						finish();
					}
				}else{
					MyToast.makeText(this, "年龄范围不完整");
				}
			}
			
			break;
		case R.id.tv_buxian:
			if(is_buxian == false){
				is_buxian =true;
				tv_buxian.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}else{
				is_buxian =false;
				tv_buxian.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			}
			// Both fields are emptied whether the toggle turned on or off, so a typed range never
			// survives a press of the button.
			et_start_ages.setText("");
			et_end_age.setText("");
			break;

		default:
			break;
		}
	}
}
