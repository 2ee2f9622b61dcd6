/*
 * Lists the stored alarms with on/off switches and adds new ones from the hour, minute and station
 * wheels plus the repeat radio group. Station names come from the "listfrequence" extra, with an
 * empty list if it is absent. Adding saves the bean through AlarmColorDBuser, schedules it with
 * AlarmUtil using the seconds until the next ring, and rebuilds the list. Flipping a switch
 * cancels or reschedules the alarm and updates the row. A "close" broadcast, registered in
 * onCreate and unregistered in onDestroy, reloads the list from the database.
 */
package com.rentelix.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.MyRadioAdapter;
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.bean.SelectBean;
import com.rentelix.jwzt.datepicker.view.viewcity.WheelView;
import com.rentelix.jwzt.datepicker.view.viewcity.adapters.ArrayWheelAdapter;
import com.rentelix.jwzt.datepicker.view.wheelview.WheelAdapter;
import com.rentelix.jwzt.dbuntils.AlarmColorDBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.request.interfaces.CheckedChangeListener;
import com.rentelix.jwzt.untils.AlarmUtil;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟：列出已设的闹钟（开关），用滚轮选时间和频率、选重复方式后添加一个。闹钟到点由AlarmReceiver响铃并
 * 打开直播电台。从直播电台打开，extras：listfrequence、listradio。
 */
public class AlarmClockActivity extends SwipeBackActivity implements CheckedChangeListener {

	/** 闹钟铃声，在assets里 */
	private static final String SOUND = "ring.wav";

	private ListView lv_alarm;
	private TextView tv_noalarm;
	private WheelView wv_hour, wv_minute;
	private com.rentelix.jwzt.datepicker.view.wheelview.WheelView wv_station;
	private RadioGroup rg_repeat;
	private AlarmColorDBuser alarmuser;
	private List<AlarmClockBean> alarmList;
	private List<FrequencyBean> listfrequence;
	private List<RadioStationBean> listradio;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_alarm_activity);
		listfrequence = (List<FrequencyBean>) getIntent().getSerializableExtra("listfrequence");
		listradio = (List<RadioStationBean>) getIntent().getSerializableExtra("listradio");
		// The station wheel adapter reads listfrequence directly, so it must never be null;
		// listradio gets no default and goes to AlarmUtil as received.
		if (listfrequence == null) {
			listfrequence = new ArrayList<FrequencyBean>();
		}
		alarmuser = new AlarmColorDBuser(this);
		findView();
		initData();
		// 只响一次的闹钟响过后AlarmReceiver发"close"，开关跟着关上
		registerReceiver(closeReceiver, new IntentFilter("close"));
	}

	private void findView() {
		lv_alarm = (ListView) findViewById(R.id.lv_alarm);
		tv_noalarm = (TextView) findViewById(R.id.tv_noalarm);
		wv_hour = (WheelView) findViewById(R.id.wv_hour);
		wv_minute = (WheelView) findViewById(R.id.wv_minute);
		wv_station = (com.rentelix.jwzt.datepicker.view.wheelview.WheelView) findViewById(R.id.wv_station);
		rg_repeat = (RadioGroup) findViewById(R.id.rg_repeat);
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			// Zero-pads the labels, so index i shows i as two digits ("07"), which is why the
			// wheel index can be used as the hour or minute value.
			hours[i] = i < 10 ? "0" + i : "" + i;
		}
		String[] minutes = new String[60];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = i < 10 ? "0" + i : "" + i;
		}
		wv_hour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		wv_minute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
		Calendar now = Calendar.getInstance();
		// Because index equals value, the wheels open on the current hour and minute.
		wv_hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wv_minute.setCurrentItem(now.get(Calendar.MINUTE));
		wv_station.setAdapter(new WheelAdapter() {
			@Override
			public String getItem(int index) {
				return listfrequence.get(index).getName();
			}

			@Override
			public int getItemsCount() {
				return listfrequence.size();
			}

			@Override
			public int getMaximumLength() {
				return 8;
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAlarm();
			}
		});
	}

	/**
	 * 列出已设的闹钟
	 */
	private void initData() {
		alarmList = alarmuser.getListall();
		// A null result from the database is handled as an empty list, so the adapter and the
		// empty-state label still work.
		if (alarmList == null) {
			alarmList = new ArrayList<AlarmClockBean>();
		}
		List<SelectBean> selects = new ArrayList<SelectBean>();
		for (int i = 0; i < alarmList.size(); i++) {
			// MyRadioAdapter gets a SelectBean list parallel to alarmList, one entry per alarm in
			// the same order.
			selects.add(new SelectBean());
		}
		lv_alarm.setAdapter(new MyRadioAdapter(this, alarmList, this, selects));
		tv_noalarm.setVisibility(IsNonEmptyUtils.isList(alarmList) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 按滚轮上的时间、频率和选中的重复方式添加闹钟
	 */
	private void addAlarm() {
		// With no stations the wheel has no items, so listfrequence.get below would fail; the
		// method stops with a toast instead.
		if (!IsNonEmptyUtils.isList(listfrequence)) {
			UserToast.toSetToast(this, "暂无电台");
			return;
		}
		AlarmClockBean bean = new AlarmClockBean();
		// The ID stays below 1,000,000,000 and is the key AlarmUtil.cancelAlarm later uses to find
		// this alarm.
		bean.setID(System.currentTimeMillis() % 1000000000L);
		bean.setHour(wv_hour.getCurrentItem());
		// The minute is stored as a string and parsed back with Integer.parseInt in getSeconds.
		bean.setMinute(String.valueOf(wv_minute.getCurrentItem()));
		int checked = rg_repeat.getCheckedRadioButtonId();
		// Every day maps to 2, weekdays to 3, and any other id, including -1 when nothing is
		// checked, maps to 1.
		bean.setChongfutype(checked == R.id.rb_everyday ? 2 : checked == R.id.rb_weekday ? 3 : 1);
		bean.setDiantaiviewoname(listfrequence.get(wv_station.getCurrentItem()).getName());
		bean.setClockvideoname(SOUND);
		// Status 1 means on; checkPosition flips it between 1 and 0.
		bean.setStatues(1);
		alarmuser.add(bean);
		setAlarm(bean);
		UserToast.toSetToast(this, "闹钟已设置");
		initData();
	}

	private void setAlarm(AlarmClockBean bean) {
		AlarmUtil.setAlarm(this, getSeconds(bean), bean.getClockvideoname(), bean.getChongfutype(),
				bean.getDiantaiviewoname(), bean.getID(), listfrequence, listradio);
	}

	/**
	 * 从现在到下一次响铃的秒数（不足一秒算一秒）：今天这个时间已过就是明天；工作日闹钟跳过周六、周日
	 */
	private int getSeconds(AlarmClockBean bean) {
		// Example: at 22:30:15.400 with a 07:00 alarm, today's 07:00 has passed, so the ring moves
		// to tomorrow 07:00:00; the gap is 30584600 ms, plus 999 and divided by 1000 gives 30585
		// seconds.
		Calendar now = Calendar.getInstance();
		Calendar ring = (Calendar) now.clone();
		ring.set(Calendar.HOUR_OF_DAY, bean.getHour());
		ring.set(Calendar.MINUTE, Integer.parseInt(bean.getMinute()));
		ring.set(Calendar.SECOND, 0);
		ring.set(Calendar.MILLISECOND, 0);
		// A ring time equal to now counts as passed as well, so it also moves to the next day.
		if (!ring.after(now)) {
			ring.add(Calendar.DAY_OF_MONTH, 1);
		}
		// For weekday alarms the date moves forward past weekend days, so a Friday-night setting
		// for 07:00 lands on Monday.
		if (bean.getChongfutype() == 3) {
			while (ring.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
					|| ring.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				ring.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return (int) ((ring.getTimeInMillis() - now.getTimeInMillis() + 999) / 1000);
	}

	/**
	 * 点开关：开的关掉（取消闹钟），关的打开（重新设置）
	 */
	@Override
	public void checkPosition(int position) {
		// position indexes alarmList, which has the same order as the adapter built in initData.
		AlarmClockBean bean = alarmList.get(position);
		if (bean.getStatues() == 1) {
			bean.setStatues(0);
			AlarmUtil.cancelAlarm(this, bean.getID());
		} else {
			bean.setStatues(1);
			setAlarm(bean);
		}
		// The new status is saved before initData reloads, so the rebuilt list shows it.
		alarmuser.udate(bean);
		initData();
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from the database, so any status change written elsewhere shows in the
			// switches.
			initData();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
}
