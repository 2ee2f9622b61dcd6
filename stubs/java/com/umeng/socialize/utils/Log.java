// Stand-in for Umeng share's logger (com.umeng.socialize.utils.Log), which no package registry serves: writes to the platform log.
package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng share's logger (com.umeng.socialize.utils.Log), which no package registry
 * serves: writes to the platform log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
