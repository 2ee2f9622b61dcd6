// Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which no package registry serves.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which no package registry
 * serves. The app only reports page views and sessions to it; here every call is accepted and
 * nothing is sent.
 */
public class StatService {

	public static void start(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
