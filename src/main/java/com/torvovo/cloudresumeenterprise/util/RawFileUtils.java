/*
 * Reads a raw resource into a UTF-8 string in one call, returning null when the context is null,
 * the id is negative or reading fails.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * @desc 读取raw文件
 * 
 */
public class RawFileUtils {

	private RawFileUtils() {
		
	}

	public static String readFileFromRaw(Context mContext, int mResourceId) {
		
		String result = null;
		
		InputStream inputStream = null;
		
		if (mContext != null && mResourceId >= 0) {

			try {

				inputStream = mContext.getResources().openRawResource(mResourceId);
				
				// The buffer is sized from available() and filled by a single read call.
				int length = inputStream.available();
				
				byte[] buffer = new byte[length];
				
				inputStream.read(buffer);
				
				result = EncodingUtils.getString(buffer, "utf-8");
				
			} catch (Exception e) {
				
				// On error the stack trace is printed and result stays null.
				e.printStackTrace();
				
			} finally {
				
				// The stream is closed whether or not reading succeeded.
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
