/*
 * Handles notification button broadcasts. For ACTION_BUTTON it reads a button id (previous,
 * play/pause, next). Depending on whether FMApplication's play flag marks live or on-demand
 * playback, it moves the application's play position and starts MediaPlayService with a
 * Play_State, position, type and list. FMApplication holds the shared playback state (flag,
 * position, lists, play status), and Configs static fields carry the notification name, play URL
 * and on-demand position. The live and on-demand branches mirror each other: live uses the
 * frequency list for bounds and the now-live station list for the name.
 */
package com.rentelix.jwzt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.RadioStationNowLiveBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.List;

/**
 * 广播点击接收者
 */
public class ButtonBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The broadcast action must equal this string exactly, or the receiver does nothing.
	 */
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	/**
	 * A missing ButtonId extra reads as 0, which matches none of these ids and falls to the
	 * default case.
	 */
	private static final int PREVIOUS = 1;
	private static final int PLAY_PAUSE = 2;
	private static final int NEXT = 3;

	private FMApplication application;
	/**
	 * Flipped only by PLAY_PAUSE on this instance. It alternates on each press and is not read
	 * back from the service.
	 */
	private boolean isPlaying;

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction() is assumed non-null here.
		String action = intent.getAction();
		application = (FMApplication) context.getApplicationContext();
		if (action.equals(ACTION_BUTTON)) {
			// 通过传递过来的ID判断按钮点击属性或者通过getResultCode()
			int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
			switch (buttonId) {
			case PREVIOUS:// 上一首播放
				// A play flag matching neither live nor on-demand leaves every button without
				// effect.
				if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
					application.setPlayFlag(Configs.LivePlayLeiXing);
					List<FrequencyBean> listfrequence = application
							.getListfrequence();
					List<RadioStationNowLiveBean> nowLiveRadioStation = application
							.getNowLiveRadioStation();
					int frequencePosition = application.getPlayposition();
					// Example: position 0 becomes -1, the first-item toast shows and the method
					// returns; position 3 becomes 2 and index 2 plays if the list has at least 3
					// entries.
					frequencePosition--;
					if (frequencePosition < 0) {
						UserToast.toSetToast(context, "已是第一首");
						return;
					}
					if (frequencePosition >= 0
							&& frequencePosition <= listfrequence.size() - 1) {
						application.setPlayposition(frequencePosition);
						// The name comes from the now-live station list at the same index, so that
						// list must be at least as long as the frequency list.
						Configs.notifycationName = nowLiveRadioStation.get(
								frequencePosition).getName();
						Intent intentLive = new Intent(context,
								MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("position", frequencePosition);
						intentLive.putExtra("listData",
								(Serializable) listfrequence);
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						context.startService(intentLive);
						UserToast.toSetToast(context, "上一首");
						return;
					}
				} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
					List<FindDetailBean> mList = application.getDemendplaylist();
					int postions = application.getPlayposition();
					application.getFindbean();
					postions--;
					// There is no return here, but -1 then fails the range check below, so nothing
					// plays.
					if (postions < 0) {
						UserToast.toSetToast(context, "已是第一首");
					}
					if (postions >= 0 && postions <= mList.size() - 1) {
						application.setPlayposition(postions);
						// The position, notification name and play URL are mirrored into Configs
						// before the service starts.
						Configs.playDemondPosition = postions;
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						Configs.notifycationName = mList.get(postions)
								.getName();
						Configs.nowPlayUrl = mList.get(postions).getPlayURL();
						Intent intentDemond = new Intent(context,
								MediaPlayService.class);
						intentDemond.putExtra("Play_State", "play");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData",
								(Serializable) mList);
						context.startService(intentDemond);
						UserToast.toSetToast(context, "上一首");
					}
				}
				break;
			case PLAY_PAUSE:// 播放或暂停
				// When isPlaying is false this branch sends pause, sets isPlaying true and clears
				// the application play status. The else branch sends play for live or restart for
				// on-demand and reverses both.
				if (!isPlaying) {
					System.out.println("play_status已暂停");
					if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
						List<FrequencyBean> mList = application
								.getListfrequence();
						int postions = application.getPlayposition();
						List<RadioStationNowLiveBean> liveList = application
								.getNowLiveRadioStation();
						isPlaying = true;
						application.setPlayIsFlag(false);
						application.setPlayFlag(Configs.LivePlayLeiXing);
						Intent intentLive = new Intent(context,
								MediaPlayService.class);
						// The position stays unchanged, so the service pauses the current item.
						intentLive.putExtra("Play_State", "pause");
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						intentLive.putExtra("position", postions);
						intentLive.putExtra("listData", (Serializable) mList);
						context.startService(intentLive);
						return;
					} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
						List<FindDetailBean> mList = application.getDemendplaylist();
						int postions = application.getPlayposition();
						application.getFindbean();
						Configs.playDemondPosition = postions;
						isPlaying = true;
						application.setPlayIsFlag(false);
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						Intent intentDemond = new Intent(context,
								MediaPlayService.class);
						intentDemond.putExtra("Play_State", "pause");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData", (Serializable) mList);
						context.startService(intentDemond);
					}
				} else {
					// 开始播放
					if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
						System.out.println("play_status开始播放");
						List<FrequencyBean> listfrequence = application
								.getListfrequence();
						int postions = application.getPlayposition();
						List<RadioStationNowLiveBean> nowLiveRadioStation = application
								.getNowLiveRadioStation();
						isPlaying = false;
						application.setPlayIsFlag(true);
						application.setPlayFlag(Configs.LivePlayLeiXing);
						Intent intentLive = new Intent(context,
								MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						intentLive.putExtra("position", postions);
						// The list is read again from the application rather than from the local
						// variable; both refer to the same getter.
						intentLive.putExtra("listData",
								(Serializable) application
										.getListfrequence());
						context.startService(intentLive);
						return;
					} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
						List<FindDetailBean> mList = application.getDemendplaylist();
						int postions = application.getPlayposition();
						application.getFindbean();
						Configs.playDemondPosition = postions;
						isPlaying = false;
						application.setPlayIsFlag(true);
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						Intent intentDemond = new Intent(context,
								MediaPlayService.class);
						// Resuming on-demand uses restart, while resuming live uses play.
						intentDemond.putExtra("Play_State", "restart");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData", (Serializable) mList);
						context.startService(intentDemond);
					}
				}
				break;
			case NEXT:// 下一首播放
				if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
					application.setPlayFlag(Configs.LivePlayLeiXing);
					List<FrequencyBean> listfrequence = application
							.getListfrequence();
					List<RadioStationNowLiveBean> nowLiveRadioStation = application
							.getNowLiveRadioStation();
					int frequencePosition = application.getPlayposition();
					frequencePosition++;
					// The toast fires when moving past the last index, and nothing plays.
					// Example: size 5, from 3 to 4 plays 4. From 4 to 5 the toast shows and the
					// range check fails, so nothing plays.
					if (frequencePosition > listfrequence.size() - 1) {
						UserToast.toSetToast(context, "已是最后一首");
					}
					if (frequencePosition >= 0
							&& frequencePosition <= listfrequence.size() - 1) {
						application.setPlayposition(frequencePosition);
						Configs.notifycationName = nowLiveRadioStation.get(
								frequencePosition).getName();
						Intent intentLive = new Intent(context,
								MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("position", frequencePosition);
						intentLive.putExtra("listData",
								(Serializable) listfrequence);
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						context.startService(intentLive);
						UserToast.toSetToast(context, "下一首");
					}
				} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
					// On-demand next follows the live logic but also updates
					// Configs.playDemondPosition and the play URL.
					List<FindDetailBean> mList = application.getDemendplaylist();
					int postions = application.getPlayposition();
					application.getFindbean();
					postions++;
					// Same rule as live: moving past index size-1 shows the toast and plays nothing.
					if (postions > mList.size() - 1) {
						UserToast.toSetToast(context, "已是最后一首");
					}
					if (postions >= 0 && postions <= mList.size() - 1) {
						application.setPlayposition(postions);
						Configs.playDemondPosition = postions;
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						Configs.notifycationName = mList.get(postions)
								.getName();
						Configs.nowPlayUrl = mList.get(postions).getPlayURL();
						Intent intentDemond = new Intent(context,
								MediaPlayService.class);
						intentDemond.putExtra("Play_State", "play");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData",
								(Serializable) mList);
						context.startService(intentDemond);
						UserToast.toSetToast(context, "下一首");
					}
				}
				// Printed after either branch of NEXT, even when nothing was played.
				System.out.println("play_status下一首");
				break;
			default:
				break;
			}
		}
	}

}
