/*
 * Lists the strings from the "value" extra under the title from the "type" extra. Tapping a string
 * returns it as "result" with RESULT_OK. Leaving without a tap keeps the default cancelled result.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChooseActivity extends BaseActivity {
	// 选择页面：value为要显示的选项，返回所选的选项(result)
	private TextView tv_header;
	private ListView list_choose;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getIntent().getStringExtra("type"));

		// The adapter shows this same list, so a tapped position indexes straight into it.
		list = getIntent().getStringArrayListExtra("value");

		list_choose = (ListView) findViewById(R.id.list_choose);
		list_choose.setAdapter(new ArrayAdapter<String>(this,
				R.layout.activity_choose_item, R.id.tv_item, list));
		list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result", list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
