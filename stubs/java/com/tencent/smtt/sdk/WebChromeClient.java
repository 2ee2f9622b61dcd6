// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk.WebChromeClient), which no package registry serves.
package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk.WebChromeClient), which no
 * package registry serves. Its callbacks come from the platform's android.webkit.WebChromeClient.
 */
public class WebChromeClient {

	public void onReceivedTitle(WebView view, String title) {
	}
}
