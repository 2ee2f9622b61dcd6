/*
 * Starts periodic runs of RefreshNewDataService when a broadcast with action UPDATA arrives. On
 * API 19 and below it schedules a repeating AlarmManager alarm that first fires immediately. On
 * newer versions it uses a self-reposting runnable on a static Handler.
 */
package com.rentelix.jwzt.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.rentelix.jwzt.service.RefreshNewDataService;

public class UpDataBroadcast extends BroadcastReceiver{
	private Context mContext;
	// 每5分钟刷新一次新数据
	private long interval=300000;
	/**
	 * Static, so a later broadcast can remove a chain posted by an earlier receiver instance.
	 */
	private static Handler mHandler=new Handler();
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
		if(android.os.Build.VERSION.SDK_INT <= 19){
			if(intent != null && intent.getAction().equals("UPDATA")){
				System.out.println(">>>>>>>>>>>>>>>>>>>"+System.currentTimeMillis());
				PendingIntent mAlarmSender = PendingIntent.getService(context, 0, new Intent(context,RefreshNewDataService.class),0);
				//获取AlarmManager系统服务  
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
                
                long firstTime = SystemClock.elapsedRealtime();
				// Cancelling first clears any alarm already set for this PendingIntent before the
				// new repeating one, which fires every 300000 ms from now.
				am.cancel(mAlarmSender);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, interval, mAlarmSender);
			}
		}else {
			if(intent != null && intent.getAction().equals("UPDATA")){
				 // Newer APIs use a handler chain instead. The first refresh comes one interval
				 // after the broadcast. Any pending chain is removed first, so only one stays.
				 mHandler.removeCallbacksAndMessages(null);
				 mHandler.postDelayed(runnable,interval);
			}
		}
	}
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// The runnable reposts itself before starting the service, so the chain repeats every
			// interval until removed, using the context of the instance that posted it.
			mHandler.postDelayed(this,interval);
			Intent intent = new Intent(mContext, RefreshNewDataService.class);
			mContext.startService(intent);
		}
	};

}
