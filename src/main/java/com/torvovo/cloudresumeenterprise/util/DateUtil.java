/*
 * Formats the current time as text using a caller-given pattern and the device's default locale.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 日期处理
 * 
 */
public class DateUtil {

	/**
	 * 当前时间，format为空时格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDateStr(String format) {
		if (format == null || "".equals(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		// An invalid pattern throws IllegalArgumentException out of this method.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}
}
