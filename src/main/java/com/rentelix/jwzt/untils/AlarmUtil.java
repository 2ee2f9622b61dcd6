/*
 * Static helpers that schedule and cancel one-shot broadcasts through AlarmManager, plus two
 * checks on whether the app is in front or still has tasks. Each set method builds an explicit
 * intent for a receiver named by a class string and wraps it in a PendingIntent keyed by a request
 * code. The matching cancel method rebuilds the same intent and code to find that PendingIntent
 * again: alarms use the alarm id, appointments the hash of the program id.
 */
package com.rentelix.jwzt.untils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.fragment.FrequencyBean;

import java.io.Serializable;
import java.util.List;

/**
 * 闹钟与预约：定时广播，以及判断应用是否在前台、是否还活着
 */
public class AlarmUtil {

	/**
	 * The receivers are named by string, so a renamed receiver class is not caught at compile
	 * time.
	 */
	private static final String ALARM_RECEIVER = "com.rentelix.jwzt.receiver.AlarmReceiver";
	private static final String APPOINTMENT_RECEIVER = "com.rentelix.jwzt.receiver.AppointmentReceiver";

	/**
	 * seconds 秒之后让 AlarmReceiver 响铃。广播带 id、sound、repeatType、radioName、listfrequence、listradio，
	 * requestCode 为闹钟 id，所以同一个闹钟再次设置时替换掉旧的。
	 */
	public static void setAlarm(Context context, int seconds, String sound, int repeatType,
			String radioName, long id, List<FrequencyBean> listfrequence,
			List<RadioStationBean> listradio) {
		Intent intent = new Intent();
		intent.setClassName(context, ALARM_RECEIVER);
		intent.putExtra("id", id);
		intent.putExtra("sound", sound);
		intent.putExtra("repeatType", repeatType);
		intent.putExtra("radioName", radioName);
		// The cast selects the Serializable overload of putExtra; a list type that is not
		// Serializable throws ClassCastException here.
		intent.putExtra("listfrequence", (Serializable) listfrequence);
		intent.putExtra("listradio", (Serializable) listradio);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras, so
		// setting alarm 7 again updates that alarm instead of adding another. FLAG_IMMUTABLE marks
		// the intent as not modifiable by whoever fires it.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The multiplication is done in long: 86400 seconds adds 86400000 ms to now. RTC_WAKEUP
		// wakes the device at that wall-clock time.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pi);
	}

	/**
	 * 取消闹钟：和 setAlarm 同样的广播、同样的 requestCode
	 */
	public static void cancelAlarm(Context context, long id) {
		// Extras play no part in PendingIntent matching, so an intent carrying only the class name
		// matches the one built in setAlarm.
		Intent intent = new Intent();
		intent.setClassName(context, ALARM_RECEIVER);
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) id, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			// Cancelling the PendingIntent as well as the alarm means a later FLAG_NO_CREATE
			// lookup no longer finds it.
			pi.cancel();
		}
	}

	/**
	 * 预约节目：到 triggerAtMillis 时让 AppointmentReceiver 提醒。广播带 livePosition（频率的位置）、
	 * radioposition（电台的位置）、name（节目名）、listfrequence、listradio，requestCode 为节目 id 的
	 * hashCode()，和 cancelAppointment 一致。
	 */
	public static void setAppointment(Context context, long triggerAtMillis, String id, String name,
			int livePosition, int radioposition, List<FrequencyBean> listfrequence,
			List<RadioStationBean> listradio) {
		Intent intent = new Intent();
		intent.setClassName(context, APPOINTMENT_RECEIVER);
		intent.putExtra("livePosition", livePosition);
		intent.putExtra("radioposition", radioposition);
		intent.putExtra("name", name);
		intent.putExtra("listfrequence", (Serializable) listfrequence);
		intent.putExtra("listradio", (Serializable) listradio);
		// The id "1024" gives the same hash every time, so scheduling it again replaces the
		// earlier appointment.
		PendingIntent pi = PendingIntent.getBroadcast(context, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// triggerAtMillis is an absolute wall-clock time, unlike the relative seconds in setAlarm.
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
	}

	/**
	 * 取消节目预约：预约的广播发给 AppointmentReceiver，requestCode 为节目 id 的 hashCode()
	 */
	public static void cancelAppointment(Context context, String id) {
		Intent intent = new Intent();
		intent.setClassName(context, APPOINTMENT_RECEIVER);
		PendingIntent pi = PendingIntent.getBroadcast(context, id.hashCode(), intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			pi.cancel();
		}
	}

	/**
	 * 应用是否在后台：本应用进程不是前台进程（或找不到）时为 true
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list, or no process with this name, is treated as background.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only a process named exactly like the package counts.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/**
	 * 应用是否还活着：是否还有本应用的界面任务
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAlive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks; any task whose base activity belongs to this package counts as
		// alive.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null
						&& task.baseActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
