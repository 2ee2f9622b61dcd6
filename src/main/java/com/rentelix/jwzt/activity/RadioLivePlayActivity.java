/*
 * Runs the live radio screen. It shows a bar of stations, the frequencies of the chosen station
 * with the program each one is airing, a now-playing panel, and today's schedule for the current
 * frequency, where programs that have not started can be reserved. Each request carries a request
 * code. initDataNetOrNoCache parses the result and posts it as a Message to mHandler, which
 * replaces the matching field and refreshes the views. Picking a station fetches its frequencies.
 * showFrequency then starts one now-live request per frequency, and showNow fetches the schedule
 * when the channel changes. play and pause send commands to MediaPlayService and copy the play
 * state into FMApplication, and showFrequency reads that state back to mark the channel that is
 * playing.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.RadioStationListViewAdapter;
import com.rentelix.jwzt.app.BaseRadioActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RadioItem;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.bean.RadioStationChannelBean;
import com.rentelix.jwzt.bean.RadioStationNowLiveBean;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.dbuntils.YuYueBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.request.interfaces.LiveListAdapterInterface;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.AlarmUtil;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 直播电台：上面是电台栏（listradio），中间是正在播的频率和频率列表（listfrequence，各频率正在直播的节目），
 * 下面是当前频率今天的节目单，未开始的节目可以预约。从推荐、闹钟和预约提醒打开，extras：listfrequence、
 * listradio（可没有，没有时从服务器取电台）、position（电台的位置）、lvposition（频率的位置）、
 * isControll（"no"时打开就播放该频率）。
 */
public class RadioLivePlayActivity extends BaseRadioActivity implements
		View.OnClickListener, LiveListAdapterInterface {

	/**
	 * Codes for the three single requests. They stay below CODE_NOWLIVE, so the checks for code >=
	 * CODE_NOWLIVE and the default branch of mHandler never treat them as now-live replies.
	 */
	private static final int CODE_STATION = 1;
	private static final int CODE_FREQUENCY = 2;
	private static final int CODE_PROGRAM = 3;
	/** 各频率正在直播的节目，请求码从它开始 */
	private static final int CODE_NOWLIVE = 100;

	private LinearLayout ll_station;
	private ImageView iv_nowpic;
	private TextView tv_nowname, tv_nowprogram;
	private CheckBox cb_liveplay;
	private ListView lv_frequency, lv_program;

	private FMApplication application;
	private YuYueBuser yuyueBuser;
	private List<FrequencyBean> listfrequence;
	private List<RadioStationBean> listradio;
	/** 电台的位置 */
	private int radioPosition;
	/** 频率的位置 */
	private int lvposition;
	private RadioStationListViewAdapter adapter;
	/**
	 * One slot per frequency, in list order, filled by the now-live replies. nowLiveCount counts
	 * the slots filled at least once, so a second reply for the same slot does not count twice.
	 */
	private RadioStationNowLiveBean[] nowLive;
	private int nowLiveCount;
	/** 这一批正在直播请求的起始请求码，加上频率的位置就是请求码；每换一次频率列表往后挪 */
	private int nowLiveBase = CODE_NOWLIVE;
	/**
	 * Starts as an empty list so ProgramAdapter can count rows before any schedule arrives. A
	 * CODE_PROGRAM reply replaces the whole list.
	 */
	private List<RadioStationProgramBean> programList = new ArrayList<RadioStationProgramBean>();
	private ProgramAdapter programAdapter;
	/** 节目单是哪个频率的 */
	private String programChannelId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_live_play_activity);
		application = (FMApplication) getApplication();
		yuyueBuser = new YuYueBuser(this);
		Intent intent = getIntent();
		// Both casts are unchecked, and either list is null when its extra is missing.
		listfrequence = (List<FrequencyBean>) intent.getSerializableExtra("listfrequence");
		listradio = (List<RadioStationBean>) intent.getSerializableExtra("listradio");
		radioPosition = intent.getIntExtra("position", 0);
		lvposition = intent.getIntExtra("lvposition", 0);
		findView();
		// A station list from the extras is shown at once. Otherwise the stations appear when the
		// CODE_STATION reply reaches mHandler.
		if (IsNonEmptyUtils.isList(listradio)) {
			showStations();
		} else {
			RequestNoDateCache(Configs.Url_Radio_Station, Configs.Url_Radio_Station + "get", CODE_STATION);
		}
		if (IsNonEmptyUtils.isList(listfrequence)) {
			// An index past the end of the list falls back to the first frequency. Without this,
			// showFrequency and showNow would read past the end.
			if (lvposition >= listfrequence.size()) {
				lvposition = 0;
			}
			showFrequency();
			// Only the exact string "no" starts playback. play must run after showFrequency,
			// because it calls notifyDataSetChanged on the adapter that showFrequency creates.
			if ("no".equals(intent.getStringExtra("isControll"))) {
				play(lvposition);
			}
		}
	}

	private void findView() {
		ll_station = (LinearLayout) findViewById(R.id.ll_station);
		iv_nowpic = (ImageView) findViewById(R.id.iv_nowpic);
		tv_nowname = (TextView) findViewById(R.id.tv_nowname);
		tv_nowprogram = (TextView) findViewById(R.id.tv_nowprogram);
		cb_liveplay = (CheckBox) findViewById(R.id.cb_liveplay);
		lv_frequency = (ListView) findViewById(R.id.lv_frequency);
		lv_program = (ListView) findViewById(R.id.lv_program);
		programAdapter = new ProgramAdapter();
		lv_program.setAdapter(programAdapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_alarm).setOnClickListener(this);
		findViewById(R.id.tv_appointment).setOnClickListener(this);
		cb_liveplay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_alarm:
			Intent alarm = new Intent(this, AlarmClockActivity.class);
			alarm.putExtra("listfrequence", (Serializable) listfrequence);
			alarm.putExtra("listradio", (Serializable) listradio);
			startActivity(alarm);
			break;
		case R.id.tv_appointment:
			startActivity(new Intent(this, AppointmentActivity.class));
			break;
		case R.id.cb_liveplay:
			// With no frequencies there is nothing to play, so the click only undoes the tick.
			if (!IsNonEmptyUtils.isList(listfrequence)) {
				cb_liveplay.setChecked(false);
				break;
			}
			// 点击后勾选状态已经变了：勾上为播放，去掉为暂停
			if (cb_liveplay.isChecked()) {
				play(lvposition);
			} else {
				pause();
			}
			break;
		}
	}

	/**
	 * 电台栏，选中position那个电台
	 */
	private void showStations() {
		// Clearing first keeps a second call, such as the one after CODE_STATION, from adding the
		// stations twice.
		ll_station.removeAllViews();
		for (int i = 0; i < listradio.size(); i++) {
			final int index = i;
			RadioItem item = new RadioItem(this);
			View view = item.getmView();
			((TextView) view.findViewById(R.id.tv)).setText(listradio.get(i).getName());
			ImageLoader.getInstance().displayImage(listradio.get(i).getStationPic(),
					(ImageView) view.findViewById(R.id.riv));
			item.setFocused(i == radioPosition);
			item.setRed(this);
			// The tag holds the RadioItem so selectStation can restyle every item by child index.
			// This depends on the child order matching listradio.
			view.setTag(item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectStation(index);
				}
			});
			ll_station.addView(view);
		}
	}

	/**
	 * 点电台：取它的频率列表
	 */
	private void selectStation(int index) {
		radioPosition = index;
		for (int i = 0; i < ll_station.getChildCount(); i++) {
			RadioItem item = (RadioItem) ll_station.getChildAt(i).getTag();
			item.setFocused(i == index);
			item.setRed(this);
		}
		String url = Configs.Url_Radio_frequency + listradio.get(index).getId();
		RequestNoDateCache(url, url + "get", CODE_FREQUENCY);
	}

	/**
	 * 频率列表、各频率正在直播的节目和当前频率的节目单
	 */
	private void showFrequency() {
		// 应用正在直播其中一个频率时标出它
		String playingId = null;
		// playingId stays null unless the app is playing live and its stored position is inside
		// its stored list. Comparing with null gives false, so every frequency is then marked as
		// not playing. Each frequency needs a non-null channel ID, since equals is called on it.
		List<FrequencyBean> playing = application.getListfrequence();
		if (application.getPlayFlag() == Configs.LivePlayLeiXing && application.isPlayIsFlag()
				&& playing != null && application.getPlayposition() < playing.size()) {
			playingId = playing.get(application.getPlayposition()).getChannelID();
		}
		for (int i = 0; i < listfrequence.size(); i++) {
			listfrequence.get(i).setPlay(listfrequence.get(i).getChannelID().equals(playingId));
		}
		adapter = new RadioStationListViewAdapter(this, listfrequence, this, this);
		adapter.setPosition(radioPosition);
		adapter.setRadiostationList(listradio);
		lv_frequency.setAdapter(adapter);
		// The new batch starts just past the old one. Example: four frequencies use codes 100 to
		// 103. The next list moves the base to 104, so a late reply with code 101 falls below the
		// base and mHandler drops it.
		nowLiveBase += nowLive == null ? 0 : nowLive.length;
		nowLive = new RadioStationNowLiveBean[listfrequence.size()];
		// The counter restarts with the new array, so the batch counts as complete only when all
		// of its own slots have arrived.
		nowLiveCount = 0;
		for (int i = 0; i < listfrequence.size(); i++) {
			String url = String.format(Configs.Url_Radio_LiveProgram, listfrequence.get(i).getChannelID());
			// The code nowLiveBase + i ties each reply back to slot i of nowLive.
			RequestNoDateCache(url, url + "get", nowLiveBase + i);
		}
		showNow(listfrequence.get(lvposition).isPlay());
	}

	/**
	 * 正在播放栏：当前频率、它正在直播的节目和播放状态；换了频率时重新取节目单
	 */
	private void showNow(boolean playing) {
		// Requires a non-empty listfrequence and an lvposition inside it.
		FrequencyBean bean = listfrequence.get(lvposition);
		tv_nowname.setText(bean.getName() + " " + (bean.getFullName() == null ? "" : bean.getFullName()));
		// Shows the "fetching" text until the replies arrive. mHandler calls showNow again once
		// the whole batch is in.
		if (nowLive != null && nowLive[lvposition] != null
				&& IsNonEmptyUtils.isString(nowLive[lvposition].getName())) {
			tv_nowprogram.setText("正在直播：" + nowLive[lvposition].getName());
		} else {
			tv_nowprogram.setText("正在直播：正在获取");
		}
		ImageLoader.getInstance().displayImage(bean.getChannelPic(), iv_nowpic);
		cb_liveplay.setChecked(playing);
		cb_liveplay.setText(playing ? "暂停" : "播放");
		// The schedule is fetched only when the channel differs from the last one requested.
		// programChannelId starts null, so the first call always fetches.
		if (!bean.getChannelID().equals(programChannelId)) {
			programChannelId = bean.getChannelID();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String url = String.format(Configs.Url_Radio_Program, programChannelId, today);
			RequestNoDateCache(url, url + "get", CODE_PROGRAM);
		}
	}

	/**
	 * 播放第index个频率，网络规则同点播：无网络提示，移动网络要允许播放
	 */
	private void play(int index) {
		// Net type -1 means no connection. With type 0 and playing not allowed, the box is
		// unticked with no message.
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");
			cb_liveplay.setChecked(false);
			return;
		}
		if (FMApplication.getNetType() == 0 && !FMApplication.getAllowPlay()) {
			cb_liveplay.setChecked(false);
			return;
		}
		// Exactly one frequency, the one at index, is flagged as playing, and the row views are
		// redrawn from those flags.
		lvposition = index;
		for (int i = 0; i < listfrequence.size(); i++) {
			listfrequence.get(i).setPlay(i == index);
		}
		adapter.notifyDataSetChanged();
		Configs.notifycationName = listfrequence.get(index).getName();
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("position", index);
		intent.putExtra("type", Configs.LivePlayLeiXing);
		intent.putExtra("listData", (Serializable) listfrequence);
		startService(intent);
		MediaPlayService.controller = false;
		// These FMApplication values are what showFrequency reads to mark the playing channel the
		// next time a list is shown.
		application.setPlayIsFlag(true);
		application.setPlayFlag(Configs.LivePlayLeiXing);
		application.setPlayposition(index);
		application.setListfrequence(listfrequence);
		application.setListradio(listradio);
		application.setLivesipnpositon(radioPosition);
		showNow(true);
	}

	private void pause() {
		// Only the current frequency's flag is cleared. No other frequency was marked by play.
		listfrequence.get(lvposition).setPlay(false);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", "pause");
		intent.putExtra("position", lvposition);
		intent.putExtra("type", Configs.LivePlayLeiXing);
		intent.putExtra("listData", (Serializable) listfrequence);
		startService(intent);
		application.setPlayIsFlag(false);
		showNow(false);
	}

	/**
	 * 频率列表里点了播放或暂停
	 */
	@Override
	public void setAnimotion(boolean isScrolling) {
		// The row has already acted through the adapter, so the current position comes from
		// FMApplication. isScrolling is passed to showNow as the play state.
		lvposition = application.getPlayposition();
		showNow(isScrolling);
	}

	/**
	 * 预约节目：存到预约表，到开始时间由AppointmentReceiver提醒
	 */
	private void toYuyue(RadioStationProgramBean bean) {
		// The day and start time are joined and parsed with the pattern below, so they must be in
		// the form "yyyy-MM-dd" and "HH:mm:ss". If parsing fails, the user gets a toast and
		// nothing is stored or scheduled.
		long start;
		try {
			start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					bean.getDay() + " " + bean.getStartTime()).getTime();
		} catch (ParseException e) {
			UserToast.toSetToast(this, "节目时间有误");
			return;
		}
		// The reservation is saved before the alarm is set. The final refresh lets isYuyue turn
		// this row into "已预约".
		yuyueBuser.add(bean);
		AlarmUtil.setAppointment(this, start, bean.getId(), bean.getName(), lvposition,
				radioPosition, listfrequence, listradio);
		UserToast.toSetToast(this, "预约成功");
		programAdapter.notifyDataSetChanged();
	}

	/**
	 * Scans every saved reservation and matches by ID. A null ID never matches. The scan runs on
	 * each getView call for a row that can be reserved.
	 */
	private boolean isYuyue(RadioStationProgramBean bean) {
		List<RadioStationProgramBean> list = yuyueBuser.getListall();
		if (list != null) {
			for (RadioStationProgramBean b : list) {
				if (b.getId() != null && b.getId().equals(bean.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Created while the activity is built on the main thread, so every branch below runs on the
	 * main thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_STATION:
				listradio = (List<RadioStationBean>) msg.obj;
				showStations();
				break;
			case CODE_FREQUENCY:
				// A null or empty frequency list is ignored, and the old list and position stay.
				if (!IsNonEmptyUtils.isList((List<FrequencyBean>) msg.obj)) {
					break;
				}
				listfrequence = (List<FrequencyBean>) msg.obj;
				// A new station always starts at its first frequency.
				lvposition = 0;
				showFrequency();
				break;
			case CODE_PROGRAM:
				programList = (List<RadioStationProgramBean>) msg.obj;
				programAdapter.notifyDataSetChanged();
				// 滚到正在直播的节目
				for (int i = 0; i < programList.size(); i++) {
					if ("live".equals(programList.get(i).getType())) {
						lv_program.setSelection(i);
						break;
					}
				}
				break;
			default:
				// 各频率正在直播的节目都到了才交给列表
				int index = msg.what - nowLiveBase;
				if (nowLive == null || index < 0 || index >= nowLive.length) {
					break;
				}
				if (nowLive[index] == null) {
					nowLiveCount++;
				}
				nowLive[index] = (RadioStationNowLiveBean) msg.obj;
				// Failed or empty replies also fill their slot with an empty bean, so a batch can
				// reach its full count even when some requests fail.
				if (nowLiveCount == nowLive.length) {
					List<RadioStationNowLiveBean> list = new ArrayList<RadioStationNowLiveBean>();
					for (RadioStationNowLiveBean b : nowLive) {
						list.add(b);
					}
					// Clearing and refilling keeps the same list object that FMApplication already
					// holds, instead of swapping in a new one.
					application.getNowLiveRadioStation().clear();
					application.getNowLiveRadioStation().addAll(list);
					adapter.setRadioStationNowLive(list);
					// Redraws the panel with the current tick so it now shows the program name.
					showNow(cb_liveplay.isChecked());
				}
				break;
			}
		}
	};

	/**
	 * 网络结果在请求线程上到达，解析后交给mHandler
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty now-live result still sends an empty bean so the batch can complete. Empty
		// results for the other codes are dropped.
		if (!IsNonEmptyUtils.isString(result)) {
			if (code >= CODE_NOWLIVE) {
				mHandler.sendMessage(mHandler.obtainMessage(code, new RadioStationNowLiveBean()));
			}
			return;
		}
		Message msg = mHandler.obtainMessage(code);
		if (code == CODE_STATION) {
			msg.obj = JSON.parseArray(result, RadioStationBean.class);
		} else if (code == CODE_FREQUENCY) {
			msg.obj = JSON.parseArray(result, FrequencyBean.class);
		} else if (code == CODE_PROGRAM) {
			// The schedule sits under the "channel" object. A missing program list becomes an
			// empty list, so mHandler never receives null here.
			JSONObject channel = JSON.parseObject(result).getJSONObject("channel");
			RadioStationChannelBean bean = JSON.toJavaObject(channel, RadioStationChannelBean.class);
			msg.obj = bean.getProgrames() == null ? new ArrayList<RadioStationProgramBean>()
					: bean.getProgrames();
		} else {
			// Every other code lands here, including replies from an old batch. mHandler filters
			// those out by range.
			msg.obj = JSON.parseObject(result, RadioStationNowLiveBean.class);
		}
		mHandler.sendMessage(msg);
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
		// A failed now-live request is handled like an empty one, so the batch count still reaches
		// the array length.
		if (code >= CODE_NOWLIVE) {
			mHandler.sendMessage(mHandler.obtainMessage(code, new RadioStationNowLiveBean()));
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	/**
	 * 今日节目单：时间、节目名和状态（已结束、直播中、预约/已预约）
	 */
	private class ProgramAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return programList.size();
		}

		@Override
		public Object getItem(int position) {
			return programList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RadioLivePlayActivity.this).inflate(
						R.layout.radio_program_item, parent, false);
			}
			final RadioStationProgramBean bean = programList.get(position);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_program_time);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_program_name);
			TextView tv_state = (TextView) convertView.findViewById(R.id.tv_program_state);
			// Keeps the first five characters of each time, e.g. "08:30:00" becomes "08:30". Both
			// times need at least five characters.
			tv_time.setText(bean.getStartTime().substring(0, 5) + "-" + bean.getEndTime().substring(0, 5));
			tv_name.setText(bean.getName());
			// Row views are reused. Without this reset, a reused "预约" row would keep its blue
			// background and click handler.
			tv_state.setOnClickListener(null);
			tv_state.setBackgroundColor(0);
			// Checked in this order: airing now, already ended, not open for reservation
			// ("isYueyue" is not "1"), already reserved, and finally open for reservation with a
			// click that calls toYuyue.
			if ("live".equals(bean.getType())) {
				tv_state.setText("直播中");
				tv_state.setTextColor(getResources().getColor(R.color.blue));
			} else if ("vod".equals(bean.getType())) {
				tv_state.setText("已结束");
				tv_state.setTextColor(getResources().getColor(R.color.radio_gray));
			} else if (!"1".equals(bean.getIsYueyue())) {
				tv_state.setText("未开始");
				tv_state.setTextColor(getResources().getColor(R.color.radio_gray));
			} else if (isYuyue(bean)) {
				tv_state.setText("已预约");
				tv_state.setTextColor(getResources().getColor(R.color.radio_gray));
			} else {
				tv_state.setText("预约");
				tv_state.setTextColor(0xffffffff);
				tv_state.setBackgroundColor(getResources().getColor(R.color.blue));
				tv_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toYuyue(bean);
					}
				});
			}
			return convertView;
		}
	}
}
