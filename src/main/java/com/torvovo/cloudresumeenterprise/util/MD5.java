/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns hex text; any failure, including a null
 * input, yields empty text.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.security.MessageDigest;

/**
 * @desc MD5加密
 * 
 */
public class MD5 {

	/**
	 * 返回32位大写十六进制的MD5值
	 */
	public static String getMd5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0 to 255, so -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
