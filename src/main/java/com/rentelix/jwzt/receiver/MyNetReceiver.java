/*
 * Reacts to connectivity-change broadcasts by mapping the active network to a code: 1, 2 or 0 by
 * network type, or -1 when none is usable. It reports the code to the static listener if one is
 * set, stores it through FMApplication.setNetType, and shows a toast for some cases. Because the
 * listener is static, setNetWorkListener on any instance affects every later broadcast. Losing the
 * network also clears the application play status.
 */
package com.rentelix.jwzt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.request.interfaces.NetWorkListenerInterface;
import com.rentelix.jwzt.untils.UserToast;

/**
 * 网络变化广播接收者
 */
public class MyNetReceiver extends BroadcastReceiver {

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	public static NetWorkListenerInterface mNetWorkListenerInterface;
	private Context mContext;
	private FMApplication application;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		application = (FMApplication) context.getApplicationContext();
		mContext = context;

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {

				String name = netInfo.getTypeName();

				// Type 1 gives code 1 with a toast, type 9 gives code 2 with no toast, and type 0
				// gives code 0 with a toast. Any other type changes nothing.
				if (netInfo.getType() == 1) {
					if (mNetWorkListenerInterface != null)
						mNetWorkListenerInterface.isNetWork(1);
					FMApplication.setNetType(1);
					UserToast.toSetToast(context, context.getResources().getString(R.string.wifiON));
				} 
				else if (netInfo.getType() == 9) {

					if (mNetWorkListenerInterface != null)
						mNetWorkListenerInterface.isNetWork(2);
					FMApplication.setNetType(2);

				} else if (netInfo.getType() == 0) {

					if (mNetWorkListenerInterface != null)
						mNetWorkListenerInterface.isNetWork(0);
					UserToast.toSetToast(context, context.getResources().getString(R.string.wifiOFF_FlowON));
					FMApplication.setNetType(0);
				}
			} else {
				// Reached when there is no active network or it reports unavailable.
				if (mNetWorkListenerInterface != null)
					mNetWorkListenerInterface.isNetWork(-1);

				UserToast.toSetToast(context, context.getResources().getString(R.string.netoff));
				FMApplication.setNetType(-1);
				application.setPlayIsFlag(false);

			}
		}
	}

	/**
	 * Replaces the shared static listener; passing null stops the callbacks.
	 */
	public void setNetWorkListener(NetWorkListenerInterface netWorkListenerInterface) {
		mNetWorkListenerInterface = netWorkListenerInterface;
		System.out.println(netWorkListenerInterface);
	}

}
