/*
 * Keeps one MediaPlayer for the whole service lifetime. Each item goes through reset,
 * setDataSource and prepareAsync, and playback only starts in onPrepared. pause and restart
 * therefore check the prepared flag, and isPause decides whether a player that becomes ready
 * should start. type, position and the three lists are service state: onStartCommand updates them,
 * and play, showNotification and onCompletion read them to pick the item. The playing state is
 * mirrored into FMApplication for other screens, and notification updates run on a single-thread
 * executor in call order.
 */
package com.rentelix.jwzt.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.receiver.ButtonBroadcastReceiver;
import com.rentelix.jwzt.untils.NotificationUntils;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放服务：点播、直播的节目都在这里用MediaPlayer播放。各页面通过startService传入：
 * Play_State（play 播放第position条，pause 暂停，restart 继续播放），type（10001点播、10002直播、
 * 10004下载），position（列表中的位置）和listData（节目列表，点播为FindDetailBean，直播为FrequencyBean，
 * 下载为DownloadTask）。只传type不传列表时沿用当前的列表。开始播放某条点播或下载的节目时发出广播
 * "bofangpositon"（当前位置），一条点播节目播完时发出广播"nextto"（由列表页播放下一条），下载的节目
 * 播完接着播下一条（Configs.PlayType 2 循环，1 播完停下并置为3）；播放时在通知栏显示带上一首、播放/暂停、
 * 下一首按钮的通知，按钮由ButtonBroadcastReceiver接收。
 */
public class MediaPlayService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/** 开启服务的页面开启后置为false */
	public static boolean controller;

	private MediaPlayer mediaPlayer;
	private FMApplication application;
	/** 当前播放的类型 */
	private int type;
	/** 当前播放的位置 */
	private int position;
	/**
	 * Only the list matching type is used. The other two keep their last contents, so switching
	 * type without sending listData reuses them.
	 */
	private List<FindDetailBean> demandList;
	private List<FrequencyBean> liveList;
	private List<DownloadTask> downloadList;
	/** 当前节目的地址，null表示还没有播放过 */
	private String playUrl;
	/** 节目已准备好可以开始 */
	private boolean prepared;
	/** 已暂停（准备好后不自动开始） */
	private boolean isPause;
	/** 通知栏上一首、播放/暂停、下一首按钮的接收者 */
	private ButtonBroadcastReceiver buttonReceiver = new ButtonBroadcastReceiver();
	/** 发通知的线程，按顺序发，最后一次的状态留在通知栏 */
	private ExecutorService notifyThread = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (FMApplication) getApplication();
		// This one player is reused for every item through reset in play and is released only in
		// onDestroy.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		// Registered for the service lifetime and unregistered in onDestroy, so the notification
		// buttons respond only while the service runs.
		registerReceiver(buttonReceiver, new IntentFilter(ButtonBroadcastReceiver.ACTION_BUTTON));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		// A missing type keeps the previous one, so pause and restart intents need not repeat it.
		type = intent.getIntExtra("type", type);
		Serializable list = intent.getSerializableExtra("listData");
		// Lists are stored by reference under the type given in the same intent. An unrecognised
		// type leaves all three lists untouched.
		if (list != null) {
			if (type == Configs.DemendPlayLeiXing) {
				demandList = (List<FindDetailBean>) list;
			} else if (type == Configs.LivePlayLeiXing) {
				liveList = (List<FrequencyBean>) list;
			} else if (type == Configs.DownloadCompleteLeiXiang) {
				// 下载页送来的是栏目列表，要播的是下载完成的节目
				List<?> items = (List<?>) list;
				// When the first item is a DownloadTask, the list is used as sent. An empty list
				// or any other item type falls back to the application's completed-download list.
				downloadList = !items.isEmpty() && items.get(0) instanceof DownloadTask
						? (List<DownloadTask>) list : application.getDownloadCompeleteList();
			}
		}
		String state = intent.getStringExtra("Play_State");
		if ("play".equals(state)) {
			// 位置有的页面给int，下载页给String
			Object p = intent.getExtras().get("position");
			position = p == null ? 0 : Integer.parseInt(String.valueOf(p));
			play();
		} else if ("pause".equals(state)) {
			pause();
		} else if ("restart".equals(state)) {
			restart();
		}
		// START_NOT_STICKY tells the system not to recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * 播放当前列表的第position条
	 */
	private void play() {
		String url = null;
		// Each branch needs a loaded list that is long enough for position. Otherwise url stays
		// null and play returns without touching the player or the flags.
		if (type == Configs.DemendPlayLeiXing && demandList != null
				&& position < demandList.size()) {
			url = demandList.get(position).getPlayURL();
		} else if (type == Configs.LivePlayLeiXing && liveList != null
				&& position < liveList.size()) {
			url = liveList.get(position).getPlayUrl();
		} else if (type == Configs.DownloadCompleteLeiXiang && downloadList != null
				&& position < downloadList.size()) {
			// Downloaded items play from their local file path. Configs.playPosition is updated
			// only for this type.
			url = DownloadTaskManager.getInstance(this).getFile(downloadList.get(position))
					.getAbsolutePath();
			Configs.playPosition = position;
		}
		if (url == null) {
			return;
		}
		// These flags are reset before preparing, so a pause or restart that arrives during
		// preparation sees prepared as false and leaves the player alone.
		playUrl = url;
		prepared = false;
		isPause = false;
		try {
			// reset returns the player to the idle state that setDataSource needs, even when
			// another item was playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			UserToast.toSetToast(this, "播放地址无效");
			return;
		}
		// The application flags are set only after preparation has started without error. On
		// failure they keep their earlier values.
		application.setPlayFlag(type);
		application.setPlayposition(position);
		application.setPlayIsFlag(true);
		// Live items send no position broadcast.
		if (type != Configs.LivePlayLeiXing) {
			Intent intent = new Intent("bofangpositon");
			intent.putExtra("bofangpositon", position);
			sendBroadcast(intent);
		}
		showNotification(true);
	}

	private void pause() {
		isPause = true;
		// The prepared check keeps isPlaying and pause away from a player that is still preparing.
		// isPause then stops onPrepared from starting it.
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		application.setPlayIsFlag(false);
		showNotification(false);
	}

	private void restart() {
		// Restarting before anything has played, or after onError cleared playUrl, plays the
		// current position from scratch.
		if (playUrl == null) {
			play();
			return;
		}
		isPause = false;
		// If the player is still preparing, onPrepared will start it now that isPause is false.
		if (prepared) {
			mediaPlayer.start();
		}
		application.setPlayIsFlag(true);
		showNotification(true);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (!isPause) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (type == Configs.DemendPlayLeiXing) {
			// 列表页收到后播放下一条；已是最后一条时停在这里
			if (demandList == null || position >= demandList.size() - 1) {
				application.setPlayIsFlag(false);
				showNotification(false);
			}
			sendBroadcast(new Intent("nextto"));
		} else if (type == Configs.DownloadCompleteLeiXiang && downloadList != null) {
			// 下载的节目：PlayType 1 顺序播完停下（置为3），2 循环播放
			if (position < downloadList.size() - 1) {
				position++;
				play();
			} else if (Configs.PlayType == 2) {
				position = 0;
				play();
			} else {
				Configs.PlayType = 3;
				application.setPlayIsFlag(false);
				showNotification(false);
			}
		} else {
			// Live streams, and the download type without a list, simply stop.
			application.setPlayIsFlag(false);
			showNotification(false);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Clearing playUrl makes the next restart call play afresh instead of start on the failed
		// player. Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		prepared = false;
		playUrl = null;
		application.setPlayIsFlag(false);
		UserToast.toSetToast(this, "播放失败");
		showNotification(false);
		return true;
	}

	/**
	 * 通知栏：节目名、主持人、图片和播放状态。图片要从网络取，放在子线程里
	 */
	private void showNotification(final boolean isPlaying) {
		// Picks the same item that play used. If the lists do not cover position, the notification
		// is neither shown nor updated.
		String name = null;
		String actor = null;
		String img = null;
		if (type == Configs.DemendPlayLeiXing && demandList != null
				&& position < demandList.size()) {
			name = demandList.get(position).getName();
			actor = demandList.get(position).getActor();
			img = demandList.get(position).getVodPic();
		} else if (type == Configs.LivePlayLeiXing && liveList != null
				&& position < liveList.size()) {
			name = liveList.get(position).getName();
			actor = liveList.get(position).getFullName();
			img = liveList.get(position).getChannelPic();
		} else if (type == Configs.DownloadCompleteLeiXiang && downloadList != null
				&& position < downloadList.size()) {
			name = downloadList.get(position).getTitle();
			actor = downloadList.get(position).getActor();
			img = downloadList.get(position).getThumbnail();
		}
		if (name == null) {
			return;
		}
		final String programName = name;
		final String programActor = actor;
		final String programImg = img;
		notifyThread.execute(new Runnable() {
			@Override
			public void run() {
				NotificationUntils.showCustomView(MediaPlayService.this,
						programName, programActor, programImg, isPlaying);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(buttonReceiver);
		mediaPlayer.release();
		// shutdownNow drops queued notification tasks before the notification is removed.
		notifyThread.shutdownNow();
		NotificationUntils.canncelNotifycation();
	}
}
