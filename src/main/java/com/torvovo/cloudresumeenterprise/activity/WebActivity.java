/*
 * Shows a web page, with the title taken from the "header" extra and the address from the
 * "linkUrl" extra.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebActivity extends BaseActivity {
	// 网页页面：标题header，网址linkUrl
	private TextView tv_header;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getIntent().getStringExtra("header"));

		webView = (WebView) findViewById(R.id.webView);
		// 在本页面内打开链接
		webView.setWebViewClient(new WebViewClient());
		// JavaScript is left at the WebView default, which is off.
		webView.loadUrl(getIntent().getStringExtra("linkUrl"));
	}
}
