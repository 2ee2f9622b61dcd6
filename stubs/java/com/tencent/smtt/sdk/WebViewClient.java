// Stand-in for the Tencent X5 WebViewClient (com.tencent.smtt.sdk.WebViewClient), which no package registry serves.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the Tencent X5 WebViewClient (com.tencent.smtt.sdk.WebViewClient), which no package
 * registry serves. Setting one makes links open inside the view (the platform client under it
 * does that); the page callbacks come from the platform's android.webkit.WebViewClient.
 */
public class WebViewClient {

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}
}
