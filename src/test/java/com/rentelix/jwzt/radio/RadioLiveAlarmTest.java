/*
 * Robolectric tests for the live radio player, bookings and alarm clocks, run against the stub
 * content server. openLive builds the player the way the recommend page does, with the frequency
 * list of station 200 taken from the server, and showLive waits until the programmes, the now-live
 * line and the station bar are filled. Alarms are fired by hand: fireNextAlarm takes the next
 * scheduled AlarmManager broadcast and sends it. The tests expect a notification when the process
 * is reported in the background, and a dialog when it is reported in the foreground. After each
 * test the database helper singleton is reset through reflection, so bookings and alarms do not
 * carry into the next test.
 */
package com.rentelix.jwzt.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AdverActivity;
import com.rentelix.jwzt.activity.AlarmClockActivity;
import com.rentelix.jwzt.activity.AppointmentActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.RadioLivePlayActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.datepicker.view.viewcity.WheelView;
import com.rentelix.jwzt.dbuntils.AlarmColorDBuser;
import com.rentelix.jwzt.dbuntils.DatabaseHelper;
import com.rentelix.jwzt.dbuntils.YuYueBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.receiver.CountdownReceiver;
import com.rentelix.jwzt.service.MediaPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** 直播电台：电台、频率、正在直播、今日节目单；预约与提醒；闹钟的添加、响铃与再定时 */
@RunWith(RobolectricTestRunner.class)
public class RadioLiveAlarmTest {

	private Application app;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// A network type is set on the application before any page is built, so the screens start
		// with a network type already in place.
		FMApplication.setNetType(1);
		// Every media source reports a duration of 1000 ms and no preparation delay, so playback
		// started by the player service can prepare without a real stream.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// This list is static on the application, so entries left by an earlier test are cleared
		// first.
		FMApplication.getShanchuList().clear();
	}

	@After
	public void resetDatabase() throws Exception {
		// DatabaseHelper 是单例，每个测试换一个新库
		DatabaseHelper.getHelper(app).close();
		// Setting the static instance field to null makes the next getHelper call build a new
		// helper. The old one is closed first so its database is not left open.
		Field f = DatabaseHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** 推荐页打开直播电台时给的频率列表：服务器上电台 200 的频率 */
	private List<FrequencyBean> frequencies() {
		// The server records are turned into a JSON string and parsed as FrequencyBean, the same
		// type the player receives in listfrequence.
		return JSON.parseArray(JSON.toJSONString(server.where("channels", "stationID", "200")), FrequencyBean.class);
	}

	/** 像推荐页那样打开直播电台，等节目单和各频率正在直播的节目都到 */
	private RadioLivePlayActivity openLive(int lvposition) {
		Intent intent = new Intent(app, RadioLivePlayActivity.class);
		intent.putExtra("position", 0);
		// lvposition picks the frequency that plays at once; the service is then started with that
		// position.
		intent.putExtra("lvposition", lvposition);
		// The list must be Serializable to go into the intent as an extra.
		intent.putExtra("listfrequence", (Serializable) frequencies());
		intent.putExtra("tag", "live");
		intent.putExtra("isControll", "no");
		return showLive(intent);
	}

	private RadioLivePlayActivity showLive(Intent intent) {
		final RadioLivePlayActivity a = Robolectric.buildActivity(RadioLivePlayActivity.class, intent).setup().get();
		// The now-programme line ends in 正在获取 while its answer is still pending, so the wait also
		// covers the per-frequency now-live requests and the station bar.
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_program)).getCount() > 0
				&& !text(a, R.id.tv_nowprogram).endsWith("正在获取")
				&& ((ViewGroup) a.findViewById(R.id.ll_station)).getChildCount() > 0);
		return a;
	}

	static void waitFor(BooleanSupplier done) {
		// bounded by real time (about 15 s), not by a count of steps: a slow machine gets as long
		// the condition is asked once a step, so one that takes something (a started screen) can be used
		boolean met = done.getAsBoolean();
		for (long end = System.currentTimeMillis() + 15000; !met && System.currentTimeMillis() < end;) {
			// Each step moves the main looper's clock 10 ms and runs whatever falls due, then
			// sleeps 10 ms of real time so server answers on other threads can arrive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			met = done.getAsBoolean();
		}
		// Fails with the message timed out if the condition never held within the time limit.
		assertTrue("timed out", met);
	}

	private void background() {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app.getPackageName();
		// Reports this app's process to ActivityManager as being in the background; the foreground
		// test sets IMPORTANCE_FOREGROUND the same way.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	static String text(Object parent, int id) {
		// Takes either an activity or a view as the parent. A missing id gives a
		// NullPointerException, and a view that is not a TextView gives a ClassCastException.
		View v = parent instanceof android.app.Activity ? ((android.app.Activity) parent).findViewById(id)
				: ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row from its current data. Rows off
		// screen can be read this way, and a row read after a click shows the changed state.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 到点的闹钟：取走定好的广播，像 AlarmManager 那样发给它的接收者 */
	private Intent fireNextAlarm() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm removes the alarm from the queue, so each call fires a different
		// alarm and a rescheduled one is what remains next.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		app.sendBroadcast(intent);
		// Moves the main looper 1.6 s ahead so work the receiver posts with a delay up to that
		// long also runs before the caller checks results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return intent;
	}

	private String notificationText(int id) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		assertNotNull(n);
		// The notification's custom layout is inflated from its RemoteViews so its text view can
		// be read.
		ViewGroup v = (ViewGroup) n.contentView.apply(app, null);
		return text(v, R.id.tv_custom_content);
	}

	@Test
	public void livePlayerShowsStationsFrequenciesNowLiveAndTodayAndPlaysTheGivenFrequency() {
		RadioLivePlayActivity a = openLive(1);

		ViewGroup stations = (ViewGroup) a.findViewById(R.id.ll_station);
		// Two stations are shown; the second is 丝路之声.
		assertEquals(2, stations.getChildCount());
		assertEquals("丝路之声", text(stations.getChildAt(1), R.id.tv));
		ListView freq = (ListView) a.findViewById(R.id.lv_frequency);
		assertEquals(3, freq.getCount());
		assertTrue(text(row(freq, 0), R.id.now).startsWith("正在直播：新闻综合·"));
		// lvposition 1 selects FM101.5, the second of the three frequencies.
		assertTrue(text(a, R.id.tv_nowname).startsWith("FM101.5"));
		assertTrue(text(a, R.id.tv_nowprogram).startsWith("正在直播：交通音乐·"));
		assertEquals(8, ((ListView) a.findViewById(R.id.lv_program)).getCount());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("play", service.getStringExtra("Play_State"));
		assertEquals(1, service.getIntExtra("position", -1));
		// The started player service is given play, the same position 1, and type 10002.
		assertEquals(10002, service.getIntExtra("type", 0));
		// One now-live entry is kept for each of the three frequencies.
		assertEquals(3, ((FMApplication) app).getNowLiveRadioStation().size());
	}

	@Test
	public void tappingAnotherStationListsItsFrequencies() {
		RadioLivePlayActivity a = openLive(0);
		final ListView freq = (ListView) a.findViewById(R.id.lv_frequency);
		((ViewGroup) a.findViewById(R.id.ll_station)).getChildAt(1).performClick();
		// its frequencies have no programme now: their empty answers still complete the list
		waitFor(() -> freq.getCount() == 2 && ((FMApplication) app).getNowLiveRadioStation().size() == 2);
		assertEquals("FM88.6", text(row(freq, 0), R.id.radio_name));
	}

	@Test
	public void tappingAStationWithoutFrequenciesKeepsTheList() throws Exception {
		RadioLivePlayActivity a = openLive(0);
		List<JSONObject> silkRoad = server.where("channels", "stationID", "201");
		for (JSONObject channel : silkRoad) {
			// Moving station 201's channels away leaves that station with no frequencies; the
			// records are set back in finally.
			channel.put("stationID", "none");
		}
		try {
			((ViewGroup) a.findViewById(R.id.ll_station)).getChildAt(1).performClick();
			// About one second of looper time and real time is run instead of waitFor, because the
			// expected result is that nothing changes.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} finally {
			for (JSONObject channel : silkRoad) {
				channel.put("stationID", "201");
			}
		}
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_frequency)).getCount());
	}

	@Test
	public void bookingAComingProgrammeStoresItAndItsReminderFiresAndRemovesIt() {
		// 十分钟后开始的节目
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, 10);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MINUTE, 30);
		JSONObject p = new JSONObject();
		p.put("channelId", "2003");
		p.put("name", "预约测试节目");
		p.put("startTime", new SimpleDateFormat("HH:mm:ss").format(start.getTime()));
		// The end is 30 minutes after the start, clamped to 23:59:59 if that crosses midnight. For
		// example, a start of 23:45 would end at 00:15, which becomes 23:59:59.
		p.put("endTime", end.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)
				? new SimpleDateFormat("HH:mm:ss").format(end.getTime()) : "23:59:59");
		p.put("isYueyue", "1");
		server.kind("schedules").add(p);
		try {
			RadioLivePlayActivity a = openLive(2);
			ListView programs = (ListView) a.findViewById(R.id.lv_program);
			// The booked programme is expected in the last row of today's list.
			int i = programs.getCount() - 1;
			View row = row(programs, i);
			assertEquals("预约", text(row, R.id.tv_program_state));
			row.findViewById(R.id.tv_program_state).performClick();
			// The row is built again to read the state after the click; the old view keeps the old
			// text.
			assertEquals("已预约", text(row(programs, i), R.id.tv_program_state));
			assertEquals(1, new YuYueBuser(app).getListall().size());

			// 我的预约
			a.findViewById(R.id.tv_appointment).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			AppointmentActivity appointments = Robolectric.buildActivity(AppointmentActivity.class, open).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ListView lv = (ListView) appointments.findViewById(R.id.lv);
			assertEquals("预约测试节目", text(row(lv, 0), R.id.tv_radio_name));
			assertEquals("今天", text(row(lv, 0), R.id.tv_time));

			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			long at = shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs();
			// The reminder is scheduled within one second of the programme's start.
			assertTrue(Math.abs(at - start.getTimeInMillis()) < 1000);
			background();
			Intent fired = fireNextAlarm();
			// The fired intent carries the player position 2 that the player was opened with.
			assertEquals(2, fired.getIntExtra("livePosition", -1));
			assertEquals("您预约收听的《预约测试节目》已经开始了，快来收听吧！", notificationText(102));
			// Firing the reminder also removes the booking.
			assertEquals(0, new YuYueBuser(app).getListall().size());
		} finally {
			server.kind("schedules").remove(p);
		}
	}

	@Test
	public void appointmentsEditModeDeletesTheSelectedBookingAndItsReminder() {
		RadioLivePlayActivity live = openLive(0);
		ListView programs = (ListView) live.findViewById(R.id.lv_program);
		YuYueBuser yuyue = new YuYueBuser(app);
		for (int i = 0; i < 2; i++) {
			com.rentelix.jwzt.bean.RadioStationProgramBean b = (com.rentelix.jwzt.bean.RadioStationProgramBean) programs
					.getAdapter().getItem(i);
			// Bookings are stored straight through YuYueBuser from the first two programmes,
			// without tapping the rows.
			yuyue.add(b);
		}
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(2, lv.getCount());
		a.findViewById(R.id.tv_edit).performClick();
		assertEquals("取消", text(a, R.id.tv_edit));
		// In edit mode an item click selects the row; populateItems then rebuilds the list's
		// children so the selection is shown before delete is pressed.
		shadowOf(lv).performItemClick(1);
		shadowOf(lv).populateItems();
		a.findViewById(R.id.rl_appointmentshanchu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, yuyue.getListall().size());
		assertEquals("新闻综合·午夜音乐", yuyue.getListall().get(0).getName());
		// After a delete, edit mode ends: the button reads 编辑 again and the delete bar is hidden.
		assertEquals("编辑", text(a, R.id.tv_edit));
		assertEquals(View.GONE, a.findViewById(R.id.rl_appointmentshanchu).getVisibility());
	}

	/** 直播电台 → 闹钟：滚轮选时间和频率，选重复方式，添加 */
	private AlarmClockActivity addAlarm(int hour, int minute, int station, int repeatId) {
		RadioLivePlayActivity live = openLive(0);
		live.findViewById(R.id.tv_alarm).performClick();
		Intent open = shadowOf(live).getNextStartedActivity();
		AlarmClockActivity a = Robolectric.buildActivity(AlarmClockActivity.class, open).setup().get();
		((WheelView) a.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) a.findViewById(R.id.wv_minute)).setCurrentItem(minute);
		((WheelView) a.findViewById(R.id.wv_station)).setCurrentItem(station);
		a.findViewById(repeatId).performClick();
		a.findViewById(R.id.tv_add).performClick();
		return a;
	}

	@Test
	public void aDailyAlarmIsListedRingsAtItsTimeAndIsSetAgainForTomorrow() {
		AlarmClockActivity a = addAlarm(7, 5, 1, R.id.rb_everyday);
		ListView lv = (ListView) a.findViewById(R.id.lv_alarm);
		View row = row(lv, lv.getCount() - 1);
		// The hour has no leading zero and the minute has two digits.
		assertEquals("7:05", text(row, R.id.tv_time));
		assertEquals("每天", text(row, R.id.tv_repeat));
		assertEquals("FM101.5", text(row, R.id.tv_radio_name));

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Calendar ring = Calendar.getInstance();
		ring.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(7, ring.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, ring.get(Calendar.MINUTE));
		// The first ring is at 7:05 and always in the future, so it falls on the next day once
		// 7:05 has passed today.
		assertTrue(ring.getTimeInMillis() > System.currentTimeMillis());

		background();
		long before = System.currentTimeMillis();
		fireNextAlarm();
		assertEquals("您收听的FM101.5已经开始了，快来收听吧！", notificationText(101));
		long next = shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs() - before;
		// The next ring is measured from the real time just before firing, so it must be between
		// 86 400 000 and 86 405 000 ms after that time.
		assertTrue(next >= 24 * 3600 * 1000L && next < 24 * 3600 * 1000L + 5000);
	}

	@Test
	public void withTheAppClosedTheNotificationLeadsThroughTheStartToTheLivePlayerOnItsStation() throws Exception {
		addAlarm(7, 5, 1, R.id.rb_everyday);
		background();
		fireNextAlarm();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// With isFirstIn false, the start screen skips its first-run route and passes the
		// notification's intent on.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(AdverActivity.class, tap).setup();
		final Intent[] next = new Intent[1];
		// The start screen may start the next screen only after a delay, so the test waits until a
		// started activity appears.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		Robolectric.buildActivity(JiTingMainActivity.class, next[0]).setup();
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals(RadioLivePlayActivity.class.getName(), live.getComponent().getClassName());
		// Earlier started services are cleared so the next started service is the one this live
		// player starts.
		shadowOf(app).clearStartedServices();
		showLive(live);
		MediaPlayService service = Robolectric.buildService(MediaPlayService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The service's private player is read through reflection to check which stream it was
		// given.
		Field f = MediaPlayService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		// The stream must be frequency 1's play URL, the station chosen on the alarm's wheel.
		assertEquals(DataSource.toDataSource(frequencies().get(1).getPlayUrl()),
				shadowOf((MediaPlayer) f.get(service)).getDataSource());
	}

	@Test
	public void aOnceAlarmIsSwitchedOffAfterRinging() {
		AlarmClockActivity a = addAlarm(6, 30, 0, R.id.rb_once);
		background();
		fireNextAlarm();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// A once alarm leaves nothing scheduled after it rings.
		assertEquals(null, shadowOf(am).peekNextScheduledAlarm());
		List<AlarmClockBean> alarms = new AlarmColorDBuser(app).getListall();
		// The last stored alarm, the one just added, has status 0 after ringing.
		assertEquals(0, alarms.get(alarms.size() - 1).getStatues());
	}

	@Test
	public void inTheForegroundARingingAlarmAsksAndOpensTheLivePlayerOnItsStation() {
		addAlarm(8, 0, 2, R.id.rb_weekday);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app.getPackageName();
		// A foreground process makes the ringing alarm ask in a dialog instead of posting a
		// notification.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		fireNextAlarm();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Station wheel index 2 names AM603 in the dialog.
		assertEquals("AM603正在直播", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.tv_confirms).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RadioLivePlayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("lvposition", -1));
		// Confirming opens the player on frequency 2 with isControll set to no, the same value
		// openLive passes.
		assertEquals("no", open.getStringExtra("isControll"));
	}

	@Test
	public void theCountdownReceiverSaysTimeIsUp() {
		// An explicit intent reaches the receiver directly; idling the main looper lets its toast
		// be shown.
		app.sendBroadcast(new Intent(app, CountdownReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("时间到了！", ShadowToast.getTextOfLatestToast());
	}
}
