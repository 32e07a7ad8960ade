// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (outside code).
// show() lists what it was given in an AlertDialog; the values last shown stay in lastShown for tests.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

	public static Map<String, String> lastShown;

	private Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Empty here, while ShareSDK's version turns off client-app (SSO) authorization.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * Only lists the values in a dialog, while ShareSDK's show opens its platform panel to share.
	 */
	public void show(Context context) {
		lastShown = new LinkedHashMap<String, String>(params);
		StringBuilder message = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			message.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
		}
		new AlertDialog.Builder(context).setTitle("分享").setMessage(message.toString().trim())
				.setPositiveButton("确定", null).show();
	}
}
