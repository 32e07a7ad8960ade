/*
 * Like ChooseActivity, but each entry in the "value" extra has the form id*name. Each entry is
 * split into parallel ids and names lists and only the names are shown. A tap returns the name as
 * "result" and the id as "resultCode".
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

public class ListChooseActivity extends BaseActivity {
	// 列表选择页面：value中每项为"id*名称"，返回所选的名称(result)和id(resultCode)
	private TextView tv_header;
	private ListView list_choose;
	private ArrayList<String> names, ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getIntent().getStringExtra("type"));

		names = new ArrayList<String>();
		ids = new ArrayList<String>();
		// Every entry must contain "*", since indexOf gives -1 otherwise and substring(0, -1)
		// throws. Example: "7*Sales" adds id "7" and name "Sales"; only the first "*" splits, so
		// "7*A*B" gives name "A*B".
		for (String value : getIntent().getStringArrayListExtra("value")) {
			int index = value.indexOf("*");
			ids.add(value.substring(0, index));
			names.add(value.substring(index + 1));
		}

		list_choose = (ListView) findViewById(R.id.list_choose);
		list_choose.setAdapter(new ArrayAdapter<String>(this,
				R.layout.activity_choose_item, R.id.tv_item, names));
		list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// names and ids share indexes, so one tapped position picks a matching pair.
				intent.putExtra("result", names.get(position));
				intent.putExtra("resultCode", ids.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
