/*
 * Dialog-style list picker: the caller passes a "header" and a "list" of "id,name" strings. Each
 * row shows the part after the comma, and a tap returns both parts as optionId and optionName with
 * RESULT_OK. A missing bundle or list makes it toast an error and finish without setting a result.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.util.ArrayList;

public class ListDialogActivity extends Activity{

	private ListView listview;
	private MyAdapter myAdapter;
	private ArrayList<String> listOptions;
	private Intent intent;
	private TextView tv_header;
	private String header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_list_dialog);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			listOptions = bundle.getStringArrayList("list");
			header = bundle.getString("header");
			if (listOptions != null) {
				initView();
			} else {
				MyToast.makeText(ListDialogActivity.this, getString(R.string.program_exception));
				this.finish();
			}
		} else {
			MyToast.makeText(ListDialogActivity.this, getString(R.string.program_exception));
			this.finish();
		}
	}
	private void initView() {
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(header);
		
		listview = (ListView) findViewById(R.id.listview);
		myAdapter = new MyAdapter(ListDialogActivity.this);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each entry must contain a comma: "3,Sales" gives id "3" and name "Sales". Text
				// after a second comma is dropped, and an entry with no comma throws here and in
				// getView.
				String id = listOptions.get(arg2).split(",")[0];
				String name = listOptions.get(arg2).split(",")[1];
				intent = new Intent();
				intent.putExtra("optionId", id);
				intent.putExtra("optionName", name);
				ListDialogActivity.this.setResult(RESULT_OK, intent);
				ListDialogActivity.this.finish();
			}
		});
	}
	

	/**
	 * Reads listOptions straight from the field, so the rows mirror the list taken from the
	 * Intent. Row views are recycled through the ViewHolder kept in each view's tag.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		private MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return listOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_listview_option,null);
				holder = new ViewHolder();
				holder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_option.setText(listOptions.get(position).split(",")[1]);
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView tv_option;
	}
}
