/*
 * Adds a network check to the inherited static emptiness checks.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 非空判断工具：isString、isList 沿用 upload 包里的同名类，这里只补上网络判断 isNet。
 */
public class IsNonEmptyUtils extends com.rentelix.jwzt.upload.IsNonEmptyUtils {

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean isNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case counts as no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// 没有活动网络或者网络未连上都算无网络
		return info != null && info.isConnected();
	}
}
