/*
 * Handles an alarm broadcast for a radio programme reminder. onReceive reads the alarm id, sound,
 * repeat type, programme name and two station lists from the intent extras and keeps them in
 * fields, because the handler, the notification builder and the dialog's click listener read them
 * later. It first switches off the stored alarm or schedules the next occurrence through
 * AlarmUtil. Then, only when a sound name is present, it either plays the sound, wakes the screen
 * and posts a notification 1.5 seconds later (app in background), or shows a system-level dialog
 * (app in foreground). Confirming the dialog or tapping the notification opens the live player
 * positioned at the named station.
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
import android.os.Message;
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
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.dbuntils.AlarmColorDBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.untils.AlarmUtil;
import com.rentelix.jwzt.untils.PlayerAssetsUtil;
import com.rentelix.jwzt.untils.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver implements View.OnClickListener {
    private String radioName;
    private List<RadioStationBean> listradio;
    private Context mContext;
    private Dialog alertDialog;
    private AlarmColorDBuser alarmuser;
    private List<FrequencyBean> listfrequence;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // Each broadcast opens a new database helper and reads every stored alarm.
        alarmuser=new AlarmColorDBuser(context);
        List<AlarmClockBean> listall =alarmuser.getListall();

        Bundle extras = intent.getExtras();

        // Missing keys yield 0 or null; a repeatType of 0 matches none of the three branches, so
        // nothing is updated or rescheduled.
        long id = extras.getLong("id");
        String sound = extras.getString("sound");
        int repeatType = extras.getInt("repeatType");
        radioName = extras.getString("radioName");
        listfrequence = (List<FrequencyBean>) extras.getSerializable("listfrequence");
        listradio = (List<RadioStationBean>) extras.getSerializable("listradio");
        if (repeatType == 1) {//只响一次时

            for (int i = 0; i < listall.size(); i++) {
                AlarmClockBean alarmClockBean = listall.get(i);

                // Only the alarm whose ID equals the extra is switched off (statues 0) and written
                // back.
                if (alarmClockBean.getID() == id) {

                    alarmClockBean.setStatues(0);
                    alarmuser.udate(alarmClockBean);
                }
                Intent mintent = new Intent("close");
                mintent.putExtra("id", id);
                context.sendBroadcast(mintent);
            }

        } else if (repeatType == 2) {//每天
            //第二天的这个时候
            AlarmUtil.setAlarm(context, 24 * 3600, sound, repeatType, radioName, id, listfrequence, listradio);

        } else if (repeatType == 3) {//工作日提醒
            // When the weekday string is Friday (星期五), the offset is 3 * 24 * 3600 = 259200 so the
            // next alarm falls on Monday; any other day uses 24 * 3600 = 86400, the following day.
            if (TimeUtil.getWeek().equals("星期五")) {
                AlarmUtil.setAlarm(context, 3 * 24 * 3600, sound, repeatType, radioName, id, listfrequence, listradio);

            } else {
                //第二天的这个时候

                AlarmUtil.setAlarm(context, 24 * 3600, sound, repeatType, radioName, id, listfrequence, listradio);
            }
        }

        if (!TextUtils.isEmpty(sound)) {
            // A background app gets the sound, a screen wake-up and a delayed notification; a
            // foreground app gets only the dialog through the handler, with no sound played.
            if (AlarmUtil.isApplicationBroughtToBackground(mContext)) {
                PlayerAssetsUtil.player(context, sound);
                lightScreen();
                // The notification waits 1500 ms and is skipped when radioName is empty.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if(!TextUtils.isEmpty(radioName)){
                            sendNotification(radioName, listfrequence, listradio);
                        }
                    }
                }, 1500L);
            } else {
                handler.sendEmptyMessage(0);
            }
        }

    }

    private void lightScreen() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE resets
        // the user-activity timer on release, so the immediate release still leaves the screen lit
        // for the normal timeout.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
        wl.acquire();
        wl.release();
    }

    @SuppressLint("InlinedApi")
    public void sendNotification(String radioName, List<FrequencyBean> listfrequence, List<RadioStationBean> listradio) {
        RemoteViews view_custom = new RemoteViews(mContext.getPackageName(), R.layout.view_custom);
        view_custom.setImageViewResource(R.id.custom_icon, R.drawable.logo);// 通知图标
        view_custom.setTextViewText(R.id.tv_custom_title, "即听FM");// 标题
        view_custom.setTextViewText(R.id.tv_custom_content, "您收听的" + radioName + "已经开始了，快来收听吧！");// 内容
        view_custom.setTextViewText(R.id.tv_custom_time, getTime());// 时间

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        // The blank intent from getDefalutIntent is replaced further down by notify.contentIntent,
        // and the same custom view is assigned again to contentView.
        mBuilder.setContent(view_custom).setAutoCancel(true)
                .setContentIntent(getDefalutIntent(0))// 为intent设置
                .setWhen(System.currentTimeMillis())// 设置该通知发生的时间
                .setTicker("节目开始啦")// 通知首次出现在通知栏，带上升动画效果的
                .setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setSmallIcon(R.drawable.logo);
        Notification notify = mBuilder.getNotification();

        Intent resultIntent;
        // When AlarmUtil.isAlive reports true the player opens directly; otherwise AdverActivity
        // is started with the same extras.
        if(AlarmUtil.isAlive(mContext)){
            resultIntent = new Intent(mContext, RadioLivePlayActivity.class);

        }else{
            resultIntent = new Intent(mContext, AdverActivity.class);
        }

        resultIntent.putExtra("listradio", (Serializable) listradio);
        resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
        resultIntent.putExtra("position", 0);
        resultIntent.putExtra("tag", "live");
        resultIntent.putExtra("isControll", "no");
        resultIntent.putExtra("isclickfirst", false); // 从0位置直播点进去的


        //传递的用于定位FM台的标识符
        int lvposition0 = getPosition(radioName, listfrequence);
        resultIntent.putExtra("lvposition", lvposition0);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0, so this
        // alarm's extras replace those of the previous one.
        PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notify.contentView = view_custom;
        notify.contentIntent = pendingintent;
        NotificationManager nManager = (NotificationManager)mContext. getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 means a new reminder replaces an earlier one that is still in the
        // status bar.
        nManager.notify(101, notify);
    }

    /**
     * Returns the index of the first station whose name equals name, or 0 when none matches or the
     * list is empty; for names A, B, C and name "C" it returns 2.
     */
    private int getPosition(String name, List<FrequencyBean> listfrequence) {
        int position = 0;
        for (int i = 0; i < listfrequence.size(); i++) {
            if (listfrequence.get(i).getName().equals(name)) {
                position = i;
                break;
            }
        }
        return position;
    }

    private String getTime() {
        // 24-hour hours and minutes, for example 21:05, shown in the custom notification's time
        // field.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date curDate = new Date();
        String str = format.format(curDate);
        return str;
    }

    /**
     * Wraps an empty intent with request code 1.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, new Intent(), flags);
        return pendingIntent;
    }


    /**
     * Bound to the looper of the thread that constructs the receiver; every message, whatever its
     * what value, builds and shows the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            alertDialog = new AlertDialog.Builder(mContext).create();
            // TYPE_SYSTEM_ALERT lets the dialog appear from the receiver's context, which is not
            // an activity.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
            View view = View.inflate(mContext, R.layout.alert_dialog_tip, null);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_message.setText(radioName + "正在直播");
            view.findViewById(R.id.tv_confirms).setOnClickListener(AlarmReceiver.this);
            view.findViewById(R.id.tv_cancel_unlogin).setOnClickListener(AlarmReceiver.this);
            // The custom layout is set after show(), replacing the content the AlertDialog
            // installed when first shown.
            alertDialog.setContentView(view);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirms:
                alertDialog.dismiss();
                Intent resultIntent = new Intent(mContext, RadioLivePlayActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because mContext is the receiver's context
                // rather than an activity.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("listradio", (Serializable) listradio);
                resultIntent.putExtra("listfrequence", (Serializable) listfrequence);
                resultIntent.putExtra("position", 0);
                resultIntent.putExtra("tag", "live");
                resultIntent.putExtra("isControll", "no");
                resultIntent.putExtra("isclickfirst", false);
                // Uses the same extras as the notification intent, so both paths open the player
                // at the matching station.
                resultIntent.putExtra("lvposition", getPosition(radioName, listfrequence));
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
