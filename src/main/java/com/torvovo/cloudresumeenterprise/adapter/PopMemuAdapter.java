/*
 * Shows each string of a list as one row of pomenu_find_item. Recycled rows are reused, with their
 * TextView cached in a holder on the row tag. The list given to the constructor is kept as is, so
 * edits to it appear only after the caller notifies the list view.
 */
package com.torvovo.cloudresumeenterprise.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 下拉筛选菜单的选项列表
 */
public class PopMemuAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<String> itemList;

	public PopMemuAdapter(Context context, ArrayList<String> list) {
		layoutInflater = LayoutInflater.from(context);
		itemList = list;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because rows carry no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.pomenu_find_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still holds its previous text.
		holder.textView.setText(itemList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
