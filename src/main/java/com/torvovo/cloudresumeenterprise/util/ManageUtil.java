/*
 * Instance facade over the logged-in company's id and account type, which each getter reads from
 * MyApplication's static state on every call, so all instances see the same values.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.content.Context;

import com.torvovo.cloudresumeenterprise.MyApplication;

/**
 * @desc 当前登录企业的信息
 * 
 */
public class ManageUtil {

	private ManageUtil() {
	}

	public static ManageUtil newInstance(Context context) {
		return new ManageUtil();
	}

	public int getComId() {
		return MyApplication.getComId();
	}

	public int getAccountType() {
		return MyApplication.getAccountType();
	}
}
