/*
 * Lets the user build a job welfare description from seven toggleable tags and three free-text
 * fields, then returns it to the caller. Each tag keeps a boolean flag mirrored by its background
 * drawable, the _s drawable when selected and _n when not. All flags start false, since nothing is
 * read from the launching intent. Confirming joins the selected tags in a fixed order, then the
 * non-empty text fields, with slashes between them. The separate no-welfare button skips all of
 * that and returns a fixed string resource.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

// 发布职位福利(职位详情)
public class WelfareOfficeActivity extends BaseActivity implements
		OnClickListener {
	private Intent intent;
	private EditText et_welfare1, et_welfare2, et_welfare3;
	private TextView tv_header, tv_text;
	private TextView tv_baochi, tv_baozhu, tv_shuangxiu, tv_shebao,
			tv_changbaiban, tv_noexp, tv_kongtiao, tv_no_welfare;
	/**
	 * One flag per tag view; onClick flips a flag and its view's background together, so a new tag
	 * needs its own flag, case and append step below.
	 */
	private boolean is_baochi = false, is_baozhu = false, is_shuangxiu = false,
			is_shebao = false, is_changbaiban = false, is_noexp = false,
			is_kongtiao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare_office);
		initView();
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("职位福利");
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText(getString(R.string.ok));
		tv_text.setOnClickListener(this);
		tv_baochi = (TextView) findViewById(R.id.tv_baochi);
		tv_baochi.setOnClickListener(this);
		tv_baozhu = (TextView) findViewById(R.id.tv_baozhu);
		tv_baozhu.setOnClickListener(this);
		tv_shuangxiu = (TextView) findViewById(R.id.tv_shuangxiu);
		tv_shuangxiu.setOnClickListener(this);
		tv_shebao = (TextView) findViewById(R.id.tv_shebao);
		tv_shebao.setOnClickListener(this);
		tv_changbaiban = (TextView) findViewById(R.id.tv_changbaiban);
		tv_changbaiban.setOnClickListener(this);
		tv_noexp = (TextView) findViewById(R.id.tv_noexp);
		tv_noexp.setOnClickListener(this);
		tv_kongtiao = (TextView) findViewById(R.id.tv_kongtiao);
		tv_kongtiao.setOnClickListener(this);
		et_welfare1 = (EditText) findViewById(R.id.et_welfare1);
		et_welfare2 = (EditText) findViewById(R.id.et_welfare2);
		et_welfare3 = (EditText) findViewById(R.id.et_welfare3);
		tv_no_welfare = (TextView) findViewById(R.id.tv_no_welfare);
		tv_no_welfare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baochi:
			// Each tag case follows the same pattern: a tap flips the flag and swaps the
			// background to match, so a second tap deselects the tag.
			if (is_baochi) {
				is_baochi = false;
				tv_baochi
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_baochi = true;
				tv_baochi
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_baozhu:
			if (is_baozhu) {
				is_baozhu = false;
				tv_baozhu
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_baozhu = true;
				tv_baozhu
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_shuangxiu:
			if (is_shuangxiu) {
				is_shuangxiu = false;
				tv_shuangxiu
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_shuangxiu = true;
				tv_shuangxiu
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_shebao:
			if (is_shebao) {
				is_shebao = false;
				tv_shebao
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_shebao = true;
				tv_shebao
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_changbaiban:
			if (is_changbaiban) {
				is_changbaiban = false;
				tv_changbaiban
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_changbaiban = true;
				tv_changbaiban
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_noexp:
			if (is_noexp) {
				is_noexp = false;
				tv_noexp.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_noexp = true;
				tv_noexp.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_kongtiao:
			if (is_kongtiao) {
				is_kongtiao = false;
				tv_kongtiao
						.setBackgroundResource(R.drawable.desired_position_item_bg_n);
			} else {
				is_kongtiao = true;
				tv_kongtiao
						.setBackgroundResource(R.drawable.desired_position_item_bg_s);
			}
			break;
		case R.id.tv_no_welfare:
			// Returns the no-welfare text with RESULT_OK at once and ignores any selected tags or
			// typed text.
			intent = new Intent();
			intent.putExtra("result", getString(R.string.no_welfare));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_text:
			// Fields are trimmed, so input made only of spaces counts as empty and is skipped
			// below.
			String welfare1 = et_welfare1.getText().toString().trim();
			String welfare2 = et_welfare2.getText().toString().trim();
			String welfare3 = et_welfare3.getText().toString().trim();
			String result = "";
			// Plain assignment gives the same result as appending, because result is still empty
			// at this point.
			if (is_baochi) {
				result = "包吃/";
			}
			if (is_baozhu) {
				result = result + "包住/";
			}
			if (is_shuangxiu) {
				result = result + "双休/";
			}
			if (is_shebao) {
				result = result + "交纳社保/";
			}
			if (is_changbaiban) {
				result = result + "长白班/";
			}
			if (is_noexp) {
				result = result + "无需经验/";
			}
			if (is_kongtiao) {
				result = result + "24小时空调/";
			}
			// Typed entries follow the tags in field order, each with its own trailing slash.
			if (!"".equals(welfare1)) {
				result = result + welfare1 + "/";
			}
			if (!"".equals(welfare2)) {
				result = result + welfare2 + "/";
			}
			if (!"".equals(welfare3)) {
				result = result + welfare3 + "/";
			}
			// Drops the single trailing slash; for example, with tv_baochi and tv_shuangxiu
			// selected and welfare1 set to "bonus", result goes from "包吃/双休/bonus/" to
			// "包吃/双休/bonus". With nothing chosen and all fields blank, result stays empty and an
			// empty string is still returned with RESULT_OK.
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
			intent = new Intent();
			intent.putExtra("result", result);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
}
