// Stand-in for Umeng share's sign-in entry (com.umeng.socialize.UMShareAPI), which no package registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's sign-in entry (com.umeng.socialize.UMShareAPI), which no package
 * registry serves. The platforms' own SDKs (QQ, WeChat, Weibo) can't be had, so getPlatformInfo
 * answers, on the main thread, with this device's account on the platform: "uid" is the device's
 * ANDROID_ID joined to the platform's name, "name" is "<platform>用户" and "gender" is empty.
 */
public class UMShareAPI {

	/** The action code of a user-info request, passed back to the listener. */
	private static final int ACTION_GET_PROFILE = 2;

	private final Context context;

	private UMShareAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", device + "_" + platform.name());
		data.put("name", names(platform) + "用户");
		data.put("gender", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_GET_PROFILE, data);
			}
		});
	}

	private static String names(SHARE_MEDIA platform) {
		switch (platform) {
		case QQ:
			return "QQ";
		case WEIXIN:
		case WEIXIN_CIRCLE:
			return "微信";
		case SINA:
			return "微博";
		default:
			return "";
		}
	}
}
