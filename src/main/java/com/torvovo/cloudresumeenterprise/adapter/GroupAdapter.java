/*
 * String list adapter that highlights one row. selectedPosition decides each row's background when
 * the row is drawn. Because rows are recycled, getView sets the background in both branches; a
 * reused highlighted row would otherwise keep its colour. After setSelectedPosition the caller
 * must refresh the list for the change to appear.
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
 * 一级岗位列表，选中的一行高亮
 */
public class GroupAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<String> groupList;
	/**
	 * -1 matches no position, so nothing is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public GroupAdapter(Context context, ArrayList<String> list) {
		layoutInflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied.
		groupList = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.group_item_layout, null);
			holder = new ViewHolder();
			holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_group.setText(groupList.get(position));
		// 选中行用按下时的颜色
		if (position == selectedPosition) {
			convertView.setBackgroundResource(R.color.group_item_pressed_bg);
		} else {
			convertView.setBackgroundResource(R.color.group_item_bg);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_group;
	}
}
