/*
 * Drop-down menu of text items shown in a PopupWindow. The constructor inflates a ListView backed
 * by itemList; addItems appends and refreshes it, and a tap dismisses the popup before reporting
 * the row index to the registered listener. Items accumulate, so calling addItems twice repeats
 * rows.
 */
package com.torvovo.cloudresumeenterprise.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 右上角“更多”弹出菜单
 */
public class FindPopMenu {

	/**
	 * Backing list shared with the adapter; changes show only after notifyDataSetChanged.
	 */
	private ArrayList<String> itemList = new ArrayList<String>();
	private Context context;
	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	private OnPopItemClickListener listener;

	public FindPopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_find, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_find_item, R.id.textView, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is assigned later in the constructor, but before any tap can reach
				// this code.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});

		// Width comes from a dimension resource; height wraps the list.
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_find_width),
				LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take focus, so the Back key dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 有背景才能点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void addItems(String[] items) {
		for (String item : items) {
			itemList.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 在parent下方弹出
	 */
	public void showAsDropDown(View parent) {
		// The offset dimension shifts the menu down from parent's bottom edge.
		popupWindow.showAsDropDown(parent, 0,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_find_yoff));
	}

	public interface OnPopItemClickListener {
		/**
		 * index is the tapped row position, in addItems order.
		 */
		public void onItemClick(int index);
	}
}
