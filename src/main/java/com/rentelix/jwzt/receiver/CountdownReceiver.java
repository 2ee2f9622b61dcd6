/*
 * Shows a short "time is up" toast for any broadcast it receives, ignoring action and extras.
 */
package com.rentelix.jwzt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CountdownReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "时间到了！", Toast.LENGTH_SHORT).show();
	}
}
