/*
 * Reads groups of "id*name" items from the raw param resource. getParaList rereads and scans the
 * whole resource on every call, and the name, id and name-list helpers all build on it, so ids and
 * names come back in file order.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.content.Context;

import com.torvovo.cloudresumeenterprise.activity.R;

import java.util.ArrayList;

/**
 * @desc 读取raw/param中的参数表
 * 
 * raw/param：每类参数以"[类型码] 名称"开头，其后每行一项"id*名称"
 */
public class ListChoose {

	/**
	 * 某类参数的全部项，格式"id*名称"
	 */
	public static ArrayList<String> getParaList(Context context, int code) {
		ArrayList<String> list = new ArrayList<String>();
		String text = RawFileUtils.readFileFromRaw(context, R.raw.param);
		if (text == null) {
			return list;
		}
		String header = "[" + code + "]";
		boolean inGroup = false;
		// A line starting with "[" opens a group, and inGroup stays true only until the next such
		// line.
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.startsWith("[")) {
				inGroup = line.startsWith(header);
			} else if (inGroup && line.indexOf("*") > 0) {
				list.add(line);
			}
		}
		return list;
	}

	/**
	 * 某类参数中id对应的名称，没有时返回""
	 */
	public static String getParaName(Context context, int code, String id) {
		for (String item : getParaList(context, code)) {
			int index = item.indexOf("*");
			// Matching is exact on the text before the first "*", and the first match wins.
			if (item.substring(0, index).equals(id)) {
				return item.substring(index + 1);
			}
		}
		return "";
	}

	/**
	 * 某类参数的全部名称
	 */
	public static ArrayList<String> getParaNameList(Context context, int code) {
		ArrayList<String> list = new ArrayList<String>();
		for (String item : getParaList(context, code)) {
			list.add(item.substring(item.indexOf("*") + 1));
		}
		return list;
	}

	/**
	 * 某类参数的全部id，与getParaNameList顺序一致
	 */
	public static ArrayList<String> getParaIdList(Context context, int code) {
		ArrayList<String> list = new ArrayList<String>();
		for (String item : getParaList(context, code)) {
			list.add(item.substring(0, item.indexOf("*")));
		}
		return list;
	}
}
