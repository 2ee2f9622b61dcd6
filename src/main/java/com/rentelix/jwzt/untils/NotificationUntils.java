/*
 * Builds and posts an ongoing media-control notification with a custom layout: a cover image, a
 * programme name, a shortened performer name, and previous, play/pause and next buttons. Each
 * button sends a broadcast with action ACTION_BUTTON, and its INTENT_BUTTONID_TAG extra holds 1, 2
 * or 3 so a receiver can tell the clicks apart. Only showCustomView sets the static manager, so
 * cancelling does nothing before the first show.
 */
package com.rentelix.jwzt.untils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotificationUntils {
	/**
	 * Extra key under which each button broadcast carries its PREVIOUS, PLAY_PAUSE or NEXT code.
	 */
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	// 点击上一首按钮
	private static final int PREVIOUS = 1;
	// 点击播放暂停按钮
	private static final int PLAY_PAUSE = 2;
	// 点击下一首按钮
	private static final int NEXT = 3;
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	private boolean isFirst;
	static NotificationCompat.Builder mBuilder;
	static RemoteViews remoteViews;
	private static DisplayImageOptions optionss;
	private static ImageLoader imageLoader;
	private static Bitmap bitmap;
	/**
	 * Set on every showCustomView call and read by canncelNotifycation; it stays null until the
	 * first show.
	 */
	private static NotificationManager manager;

	@SuppressLint("InlinedApi")
	public static void showCustomView(Context context, String programNmae,
			String actor, String imgUrl, boolean isPlaying) {
		optionss = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		bitmap = null;
		if (IsNonEmptyUtils.isString(imgUrl)) {
			if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
				// loadImageSync blocks until the image loads or fails, so the method waits on the
				// network when the image is not cached.
				bitmap = imageLoader.loadImageSync(imgUrl);
			} else {
				// Relative paths are resolved against Configs.Base_img. A null or empty imgUrl
				// skips loading, leaves bitmap null and shows the placeholder.
				bitmap = imageLoader.loadImageSync(Configs.Base_img + imgUrl);
			}
		}

		mBuilder = new NotificationCompat.Builder(context);
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.view_custom_button);

		if (bitmap != null) {
			remoteViews.setImageViewBitmap(R.id.custom_song_icon, bitmap);
		} else {
			remoteViews.setImageViewResource(R.id.custom_song_icon,
					R.drawable.replace);
		}
		remoteViews.setTextViewText(R.id.tv_custom_song_singer, programNmae);
		if (IsNonEmptyUtils.isString(actor)) {
			// Names longer than 8 characters are cut: a 10-character name shows its first 8
			// characters followed by three dots.
			if (actor.length() > 8) {
				remoteViews.setTextViewText(R.id.tv_custom_song_name,
						actor.substring(0, 8) + "...");
			} else {
				remoteViews.setTextViewText(R.id.tv_custom_song_name, actor);
			}
		} else {
			remoteViews.setTextViewText(R.id.tv_custom_song_name, "");
		}

		if (isPlaying) {
			remoteViews.setImageViewResource(R.id.cb_custom_play,
					R.drawable.remote_pause_selector);
		} else {
			remoteViews.setImageViewResource(R.id.cb_custom_play,
					R.drawable.remote_play_selector);
		}
		// 点击的事件处理
		Intent buttonIntent = new Intent(ACTION_BUTTON);
		/* 上一首按钮 */
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, PREVIOUS);
		// The one Intent is reused and its extra overwritten for each button. Distinct request
		// codes 1, 2 and 3 keep three separate PendingIntents; with equal intents and one code,
		// FLAG_UPDATE_CURRENT would make every button carry the last extra.
		PendingIntent intent_prev = PendingIntent.getBroadcast(context, 1,
				buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, intent_prev);
		/* 播放/暂停 按钮 */
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, PLAY_PAUSE);
		PendingIntent intent_paly = PendingIntent.getBroadcast(context, 2,
				buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.cb_custom_play, intent_paly);
		/* 下一首 按钮 */
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, NEXT);
		PendingIntent intent_next = PendingIntent.getBroadcast(context, 3,
				buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), 2);
		mBuilder.setContent(remoteViews).setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis()).setTicker("正在播放")
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true)
				.setSmallIcon(R.drawable.notify_music_default);
		Notification notify = mBuilder.build();
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 200 makes each later call replace this same notification instead of adding
		// another.
		manager.notify(200, notify);
	}

	public static void canncelNotifycation() {
		// Cancels every notification this app has posted, not only id 200.
		if (manager != null)
			manager.cancelAll();
	}
}
