/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @desc 网络状态
 * 
 */
public class NetworkUtil {

	/**
	 * 当前设备是否有网络连接
	 */
	public static boolean CheckNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; being connected says nothing
		// about reaching the server.
		return networkInfo != null && networkInfo.isConnected();
	}
}
