package com.rentelix.jwzt.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** 每天、工作日闹钟响过后由 AlarmReceiver 重新定时 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmUtilTest {

	@Test
	public void setAlarmFiresAlarmReceiverLaterWithItsExtras() {
		Context context = RuntimeEnvironment.getApplication();
		long before = System.currentTimeMillis();
		AlarmUtil.setAlarm(context, 24 * 3600, "alarm.mp3", 2, "音乐广播", 7L, null, null);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		long at = alarm.getTriggerAtMs() - before;
		assertTrue(at >= 24 * 3600 * 1000L && at < 24 * 3600 * 1000L + 5000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.rentelix.jwzt.receiver.AlarmReceiver", intent.getComponent().getClassName());
		assertEquals(7L, intent.getLongExtra("id", 0));
		assertEquals(2, intent.getIntExtra("repeatType", 0));
		assertEquals("alarm.mp3", intent.getStringExtra("sound"));
		assertEquals("音乐广播", intent.getStringExtra("radioName"));
	}
}
