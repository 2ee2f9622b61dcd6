// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no package registry serves.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no package registry
 * serves. There is no push service to register with: init and the push-time window are accepted
 * and nothing is received.
 */
public class JPushInterface {

	public static void init(Context context) {
	}

	/** weekDays: 0 (Sunday) to 6; startHour and endHour: 0 to 23. */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
	}
}
