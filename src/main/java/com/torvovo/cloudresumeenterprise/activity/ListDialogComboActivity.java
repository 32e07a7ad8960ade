/*
 * Dialog-style picker whose "list" entries are "mili,money" strings, each shown as "<money>元" and
 * "得<mili>米粒". A tap returns the two parts under "mili" and "money" with RESULT_OK. It reuses the
 * activity_list_dialog layout, with "header" as the title, and a missing bundle or list shows an
 * error toast and finishes without setting a result.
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

public class ListDialogComboActivity extends Activity{

	private ListView listview;
	private MyAdapter myAdapter;
	private ArrayList<String> listOptions;
	private Intent intent;
	private String header;
	private TextView tv_header;
	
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
				MyToast.makeText(ListDialogComboActivity.this, getString(R.string.program_exception));
				this.finish();
			}
		} else {
			MyToast.makeText(ListDialogComboActivity.this, getString(R.string.program_exception));
			this.finish();
		}
	}
	private void initView() {
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(header);
		
		listview = (ListView) findViewById(R.id.listview);
		myAdapter = new MyAdapter(ListDialogComboActivity.this);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Index 0 is the 米粒 amount and index 1 the price, the reverse of their order on
				// screen; "100,10" returns mili "100" and money "10".
				String mili = listOptions.get(arg2).split(",")[0];
				String money = listOptions.get(arg2).split(",")[1];
				intent = new Intent();
				intent.putExtra("mili", mili);
				intent.putExtra("money", money);
				ListDialogComboActivity.this.setResult(RESULT_OK, intent);
				ListDialogComboActivity.this.finish();
			}
		});
	}
	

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
				// Rows use their own layout with two text views, cached in a ViewHolder on first
				// inflation and taken back from the tag when a view is recycled.
				convertView = inflater.inflate(R.layout.item_listview_combo_option,null);
				holder = new ViewHolder();
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_mili = (TextView) convertView.findViewById(R.id.tv_mili);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// For "100,10" this shows "10元" and "得100米粒"; both split calls need a comma in every
			// entry.
			holder.tv_money.setText((listOptions.get(position).split(",")[1]) + "元");
			holder.tv_mili.setText("得" + listOptions.get(position).split(",")[0] + "米粒");
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView tv_money;
		public TextView tv_mili;
	}
}
