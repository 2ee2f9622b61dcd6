/*
 * A general in-app web page. It shows the "title" extra and loads the "url" extra in a WebView
 * with JavaScript on. The back key walks the page history before closing; the title-bar back
 * closes at once. close is the single exit point, and it is protected so subclasses can change how
 * the page is left.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;

/**
 * 网页：标题栏显示上个页面传来的标题（"title"），下面打开它的地址（"url"），如使用帮助、版权声明、服务条款
 */
public class JiFenShangChengActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	/**
	 * Protected so subclasses can reach the title and the web view.
	 */
	protected TextView tv_name;
	protected WebView webview;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenshangcheng_layout);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		webview = (WebView) findViewById(R.id.webview);
		iv_back.setOnClickListener(this);
		tv_name.setText(getIntent().getStringExtra("title"));

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 页面里的链接在本页打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The title-bar back leaves at once, without walking the page history.
			close();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 先退回网页的上一页，没有上一页再关闭
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			close();
		}
	}

	/** 离开网页 */
	protected void close() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.setContext(this);
	}
}
