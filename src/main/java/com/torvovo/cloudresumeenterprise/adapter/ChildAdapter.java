/*
 * String list adapter with view recycling. Each row is one TextView from child_item_layout, and
 * its holder is cached on the row's tag so findViewById runs once per inflated row. setChildData
 * swaps the whole backing list without notifying the list view, so callers must call
 * notifyDataSetChanged afterwards.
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
 * 二级岗位列表，数据随选中的一级岗位更换
 */
public class ChildAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private ArrayList<String> childList = new ArrayList<String>();

	public ChildAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void setChildData(ArrayList<String> list) {
		// Keeps the caller's list itself, so later edits to it show on the next redraw; the list
		// must not be null.
		childList = list;
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent the row's own root layout params are not applied.
			convertView = layoutInflater.inflate(R.layout.child_item_layout, null);
			holder = new ViewHolder();
			holder.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_child.setText(childList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_child;
	}
}
