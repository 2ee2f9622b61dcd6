// Stand-in for Umeng share's ShareAction (com.umeng.socialize.ShareAction), which no package registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize.ShareAction), which no package
 * registry serves. Instead of the platforms' own SDKs, sharing hands the title, text, target url and
 * image address to Android's share sheet (an Intent.ACTION_SEND chooser). When the user picks a
 * target the listener gets onResult; when no app can take the share it gets onError. The share
 * sheet says nothing when it is closed without a choice, so onCancel is never called.
 */
public class ShareAction {

	private static int requestCode;

	private final Activity activity;
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setShareContent(ShareContent content) {
		title = content.mTitle;
		text = content.mText;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	/** The platforms a share board offers; the share sheet offers every app that takes a share. */
	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Shares to the platform set by setPlatform. */
	public void share() {
		send(platform);
	}

	/** Opens the share board: the share sheet, reported as the generic platform. */
	public void open() {
		send(SHARE_MEDIA.GENERIC);
	}

	private void send(final SHARE_MEDIA reported) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		StringBuilder body = new StringBuilder();
		if (notEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		if (notEmpty(text)) {
			body.append(text);
		} else if (notEmpty(title)) {
			body.append(title);
		}
		if (notEmpty(targetUrl)) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(targetUrl);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (media != null && notEmpty(media.getUrl())) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(media.getUrl()));
		}

		Intent chooser;
		if (Build.VERSION.SDK_INT >= 22) {
			// The chooser sends this broadcast back when the user has picked a target.
			final Context app = activity.getApplicationContext();
			String action = activity.getPackageName() + ".umeng.SHARED." + (++requestCode);
			BroadcastReceiver chosen = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					app.unregisterReceiver(this);
					if (callback != null) {
						callback.onResult(reported);
					}
				}
			};
			if (Build.VERSION.SDK_INT >= 33) {
				app.registerReceiver(chosen, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(chosen, new IntentFilter(action));
			}
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 31) {
				flags |= PendingIntent.FLAG_MUTABLE;
			}
			PendingIntent pending = PendingIntent.getBroadcast(activity, requestCode,
					new Intent(action).setPackage(activity.getPackageName()), flags);
			chooser = Intent.createChooser(send, title, pending.getIntentSender());
			try {
				activity.startActivity(chooser);
			} catch (ActivityNotFoundException e) {
				app.unregisterReceiver(chosen);
				if (callback != null) {
					callback.onError(reported, e);
				}
			}
		} else {
			chooser = Intent.createChooser(send, title);
			try {
				activity.startActivity(chooser);
				if (callback != null) {
					callback.onResult(reported);
				}
			} catch (ActivityNotFoundException e) {
				if (callback != null) {
					callback.onError(reported, e);
				}
			}
		}
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
