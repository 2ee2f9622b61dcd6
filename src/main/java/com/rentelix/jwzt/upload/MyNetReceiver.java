/*
 * Shows a centered short toast when a connectivity-change broadcast arrives, naming the active
 * network kind (Wi-Fi, Ethernet or mobile) or a disconnected notice when none is available. Other
 * network types show nothing, and one receiver's toasts reuse a single Toast object.
 */
package com.rentelix.jwzt.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 网络状态监听接收器
 */
public class MyNetReceiver extends BroadcastReceiver {

	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	private Toast mToast = null;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		mContext = context;
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			//获取所有网络连接的信息
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			//获取当前活动的网络
			netInfo = mConnectivityManager.getActiveNetworkInfo();  
			// A missing active network and an unavailable one both count as disconnected.
			if(netInfo != null && netInfo.isAvailable()) 
			{
				netInfo.getTypeName();
				if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					//WiFi网络  
					toSetToast(context, "已切换到无线网络");
				}
				else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
				{
					//有线网络
					toSetToast(context, "已切换到有线网络");
				}
				else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					//移动网络  
					toSetToast(context, "已切换到移动网络");
				}
			}
			else 
			{  
				// 网络断开
				toSetToast(context, "网络已断开，请检查网络");
			}  
		}
	}

	
	/**
	 * 显示网络状态提示
	 * @param context
	 * @param ss
	 */
	public void toSetToast(Context context,String ss){
		if (context != null && !TextUtils.isEmpty(ss)) {
			// Reusing one Toast replaces its text, so quick successive changes update the shown
			// message instead of queueing several toasts.
			if (mToast == null) {
				mToast = Toast.makeText(context, ss, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(ss);
			}
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}
}
