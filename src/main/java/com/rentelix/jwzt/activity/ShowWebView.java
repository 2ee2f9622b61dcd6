/*
 * Reuses the parent web screen and only adjusts its WebView: DOM storage, wide viewport and
 * overview mode are turned on, and each title the loaded page reports is shown in the title bar.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 打开微博等外部链接（"url"），标题栏显示网页自己的标题
 */
public class ShowWebView extends JiFenShangChengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// This is set after super.onCreate, so it replaces whatever Chrome client was set earlier,
		// and each new page title overwrites tv_name.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_name.setText(title);
			}
		});
	}
}
