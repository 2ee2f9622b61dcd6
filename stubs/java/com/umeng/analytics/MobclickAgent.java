// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no package registry serves.
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no package registry
 * serves. The app only reports sessions to it; here every call is accepted and nothing is sent.
 */
public class MobclickAgent {

	/** 统计场景类型 */
	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
