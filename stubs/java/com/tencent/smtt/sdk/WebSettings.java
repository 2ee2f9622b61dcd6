// Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk.WebSettings), which no package registry serves: each setting is passed to the platform's android.webkit.WebSettings of the web …
package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk.WebSettings), which no package
 * registry serves: each setting is passed to the platform's android.webkit.WebSettings of the
 * web view under it. (The platform keeps the app-cache and plug-in setters only as no-ops.)
 */
public class WebSettings {

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	public enum PluginState {
		ON, ON_DEMAND, OFF
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setAppCacheEnabled(boolean enabled) {
		settings.setAppCacheEnabled(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setGeolocationEnabled(boolean enabled) {
		settings.setGeolocationEnabled(enabled);
	}

	public void setAppCacheMaxSize(long size) {
		settings.setAppCacheMaxSize(size);
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	public void setPluginState(PluginState state) {
		settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}
}
