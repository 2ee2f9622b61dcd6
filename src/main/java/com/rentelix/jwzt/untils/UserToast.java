/*
 * Shows short toasts. The plain text toast reposts itself to the main thread when called from
 * another thread. The points toast is built from the toast_image layout and centered.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentelix.jwzt.R;

/**
 * 统一的提示工具
 */
public class UserToast {

	/**
	 * 普通文字提示
	 */
	public static void toSetToast(final Context context, final String msg) {
		// 网络回调在子线程里也会提示，交给主线程显示
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The reposted call runs on the main looper, so it takes the show branch.
					toSetToast(context, msg);
				}
			});
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带积分图标的提示，msg 为积分文字，例如 "+10"
	 */
	public static void showImageToast(Context context, String msg) {
		// Unlike toSetToast, this method does not switch threads, so callers have to be on the
		// main thread.
		View view = View.inflate(context, R.layout.toast_image, null);
		TextView tv_toast_jifen = (TextView) view.findViewById(R.id.tv_toast_jifen);
		tv_toast_jifen.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
