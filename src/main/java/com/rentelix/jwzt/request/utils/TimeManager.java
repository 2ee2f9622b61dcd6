/*
 * A lazily created process-wide singleton that keeps a Context. getInstance is synchronized, so
 * two threads making the first call still get one instance.
 */
package com.rentelix.jwzt.request.utils;

import android.content.Context;

/**
 * 播放计时的管理（单例）：开始播放的页面把自己的Context交给它
 */
public class TimeManager {

	private static TimeManager instance;

	private Context mContext;

	public static synchronized TimeManager getInstance() {
		if (instance == null) {
			instance = new TimeManager();
		}
		return instance;
	}

	public void setmContext(Context mContext) {
		// Keeps the application context rather than the one passed in, so the static singleton
		// does not hold a page alive; passing null clears it.
		this.mContext = mContext == null ? null : mContext.getApplicationContext();
	}
}
