/*
 * Wraps Android's Base64 encoder for byte arrays, returning padded text that includes line breaks.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.util.Base64;

/**
 * @desc Base64编码（上传图片用）
 * 
 */
public class Base64Coder {

	/**
	 * 标准Base64，每76个字符换行
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
