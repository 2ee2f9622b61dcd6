/*
 * Handles the alarm broadcast for a booked program: it reads the positions, the program name and
 * the station and frequency lists from the extras, then alerts the user. If AlarmUtil reports the
 * app in the background, it wakes the screen and posts a notification; otherwise it shows a
 * system-alert dialog. The receiver is also the dialog's click listener, so the fields set in
 * onReceive (context, lists, positions, dialog) are shared with showTip, sendNotification and
 * onClick and must be set before those run. After alerting, every stored booking whose name
 * matches is deleted from the database.
 */
package com.rentelix.jwzt.receiver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AdverActivity;
import com.rentelix.jwzt.activity.RadioLivePlayActivity;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.dbuntils.YuYueBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.untils.AlarmUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppointmentReceiver extends BroadcastReceiver implements
		View.OnClickListener {

	/**
	 * Context from the latest onReceive, used later by the delayed notification, the dialog and
	 * its click handler.
	 */
	private Context mContext;
	private List<RadioStationBean> listradio;
	private List<FrequencyBean> listfrequence;
	private int livePosition;
	private int radioposition;
	private Dialog alertDialog;
	/**
	 * Only set on the background path by lightScreen, and released by the delayed runnable posted
	 * in onReceive.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Missing keys give 0 for the ints and null for the name and lists; these values are
		// passed unchanged into the notification or dialog intents.
		livePosition = extras.getInt("livePosition");
		radioposition = extras.getInt("radioposition");
		final String name = extras.getString("name");
		 listfrequence = (List<FrequencyBean>) extras.getSerializable("listfrequence");
		listradio = (List<RadioStationBean>) extras.getSerializable("listradio");

		mContext = context;
		// 获取数据库中的预约列表
		YuYueBuser yuBuser = new YuYueBuser(mContext);
		// Loaded before alerting so the cleanup loop below can match bookings by name.
		List<RadioStationProgramBean> listall = yuBuser.getListall();
		// 判断当前的应用是否在后台，如果是在后台，那么久显示通知如果不是在后台，就显示对话框
		if (AlarmUtil.isApplicationBroughtToBackground(mContext)) {
			// 点亮手机屏幕
			lightScreen();
			// The 1500 ms delay lets the screen wake before the notification is posted. The wake
			// lock is released in the same runnable whether or not a name was present.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 开始发送通知
					if (!TextUtils.isEmpty(name)) {
						sendNotification(name, listfrequence, listradio);
					}
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}

				}
			}, 1500);

		} else {
			// 弹出对话框
			showTip(name);
		}

		// 然后把数据库里面这条数据删除
		for (int i = 0; i < listall.size(); i++) {
			// Every row whose name equals the received name is deleted, so duplicate bookings with
			// that name all go. getName() must be non-null for every row.
			if (listall.get(i).getName().equals(name)) {
				yuBuser.detel(listall.get(i));
			}
		}
	}

	// 弹出对话框
	private void showTip(String name) {
		// The dialog is built from the receiver's context, so the system-alert window type is set
		// before show() to let it appear without an activity window.
		alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
		// The inflated layout replaces the dialog content after show(). Both buttons are routed to
		// onClick on this receiver.
		View view = View.inflate(mContext, R.layout.alert_dialog_tip, null);
		// 弹窗语句
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		// For a name such as X the message reads 《X》正在直播; a null name is shown as the text null.
		tv_message.setText("《" + name + "》正在直播");

		View tv_confirm = view.findViewById(R.id.tv_confirms);
		View tv_cancel = view.findViewById(R.id.tv_cancel_unlogin);

		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		alertDialog.setContentView(view);
	}

	// 发送通知
	@SuppressLint("InlinedApi")
	public void sendNotification(String radioName, List<FrequencyBean> listfrequence, List<RadioStationBean> listradio) {
		// The custom layout carries the logo, a fixed title, the program name in the message and
		// the current HH:mm time.
		RemoteViews myRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_custom);

		myRemoteViews.setImageViewResource(R.id.custom_icon, R.drawable.logo);
		myRemoteViews.setTextViewText(R.id.tv_custom_title, "即听FM");
		myRemoteViews.setTextViewText(R.id.tv_custom_content, "您预约收听的《" + radioName + "》已经开始了，快来收听吧！");
		myRemoteViews.setTextViewText(R.id.tv_custom_time, getTime());
		NotificationCompat.Builder mBuilder = null;
		mBuilder = new NotificationCompat.Builder(mContext);
		// The content intent set here wraps an empty Intent and is overwritten below by assigning
		// notify.contentIntent.
		mBuilder.setContent(myRemoteViews).setAutoCancel(true)
				.setContentIntent(getDefalutIntent(0))
				.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
				.setTicker("节目开始啦")// 设置在status bar上显示的提示文字
				.setDefaults(Notification.DEFAULT_ALL).setOngoing(false)
				.setSmallIcon(R.drawable.logo);
		Notification notify = mBuilder.getNotification();

		// 创建一个Intent，点击notification后回到你的应用

		Intent resultIntent = null;
		// When AlarmUtil.isAlive reports true, a tap opens RadioLivePlayActivity directly;
		// otherwise it opens AdverActivity, with the same extras either way.
		if (AlarmUtil.isAlive(mContext)) {
			resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
		}else {
			resultIntent = new Intent(mContext, AdverActivity.class);
		}

		// These extras match the confirm path in onClick, so both entry points pass the same keys.
		resultIntent.putExtra("listradio", (Serializable) listradio);
		resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
		resultIntent.putExtra("position", radioposition);
		resultIntent.putExtra("tag", "live");
		resultIntent.putExtra("isControll", "no");
		resultIntent.putExtra("isclickfirst", false);

		resultIntent.putExtra("lvposition", livePosition);
		resultIntent.setFlags(0x20000000);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so this
		// broadcast's extras are the ones delivered.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The view and intent are assigned directly on the built Notification, replacing what the
		// builder set.
		notify.contentView = myRemoteViews;
		notify.contentIntent = pendingintent;

		// 实例化NotificationManager对象
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id means a newer booking notification replaces the previous one instead of
		// stacking.
		mNotificationManager.notify(102, notify);
	}

	private String getTime() {
		// Uses 24-hour time, for example 9:05 pm becomes 21:05.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date curDate = new Date();
		return format.format(curDate);
	}

	/**
	 * Returns an activity PendingIntent with request code 1 around an empty Intent, passing the
	 * flags through.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on even when it is off, at dim brightness.
	 */
	private void lightScreen() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);

		// Acquired with no timeout, so the only release is the delayed runnable in onReceive.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirms:
			// Confirm dismisses the dialog, then starts RadioLivePlayActivity from the receiver's
			// context with the same live extras as the notification.
			alertDialog.dismiss();
			// 开始收听直播

			Intent resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
			resultIntent.addFlags(0x10000000);
			resultIntent.putExtra("listradio", (Serializable) listradio);
			resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
			resultIntent.putExtra("position", radioposition);
			resultIntent.putExtra("tag", "live");
			resultIntent.putExtra("isControll", "no");
			resultIntent.putExtra("isclickfirst", false);

			resultIntent.putExtra("lvposition", livePosition);
			mContext.startActivity(resultIntent);

			break;
		case R.id.tv_cancel_unlogin:
			alertDialog.dismiss();
			break;

		default:
			break;
		}

	}
}
