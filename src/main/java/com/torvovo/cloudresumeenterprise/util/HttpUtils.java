/*
 * Sends blocking HTTP requests with fixed timeouts and returns the body as UTF-8 text, or null on
 * any non-200 status or exception. The POST and GET methods each open a fresh connection, set it
 * up, and hand a 200 reply's stream to readStream, which buffers it fully; the connection is
 * disconnected in finally on every path.
 */
package com.torvovo.cloudresumeenterprise.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @desc 网络请求（在子线程中调用）
 * 
 */
public class HttpUtils {

	/**
	 * Milliseconds allowed for opening the connection before it fails and the method returns null.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	/**
	 * Milliseconds a single read may block waiting for data.
	 */
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 以JSON格式POST请求，返回响应内容，失败返回null
	 */
	public static String requestByPost(String url, JSONObject jObj) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null jObj still sends the POST, with an empty body.
			if (jObj != null) {
				out.write(jObj.toString().getBytes("UTF-8"));
			}
			out.flush();
			out.close();
			// Any other status, including 201 or 204, falls through to null without reading the
			// body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readStream(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * GET请求，返回响应内容，失败返回null
	 */
	public static String requestByGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readStream(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static String readStream(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		// Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
		// when they straddle two 1024-byte reads.
		return bos.toString("UTF-8");
	}
}
