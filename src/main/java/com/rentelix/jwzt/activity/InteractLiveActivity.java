/*
 * Joins a live room before its player page opens. onCreate reads the id, title, url and img extras
 * and shows the cover image. initData then sends the room request with the current user's id,
 * name, photo and level, or guest values when no one is logged in. initDataNetOrNoCache checks the
 * status. On "1" it parses the body into liveInitBean, and message 1 starts LiveVideoActivity with
 * that bean and the same extras, then finishes. Otherwise message 2 shows the failure text in
 * tv_state and as a toast.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LiveInitBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 互动直播的入口：以当前用户（未登录时为游客）进入直播间（Configs.Url_Live_room），拿到直播间信息和消息通道的
 * token（LiveInitBean）后打开直播间页面 LiveVideoActivity。打开时带 id（直播ID）、title、url、img。
 */
public class InteractLiveActivity extends BaseActivity {
	/**
	 * Request code, used both when sending and when matching the reply.
	 */
	private static final int LIVE_ROOM = 1;
	private String id;
	private String title;
	private String url;
	private String img;
	private TextView tv_state;
	private LiveInitBean liveInitBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactlive_activity);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		img = getIntent().getStringExtra("img");
		findView();
		initData();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_state = (TextView) findViewById(R.id.tv_state);
		ImageView img_cover = (ImageView) findViewById(R.id.img_cover);
		// The placeholder shows while loading, for an empty URL and on failure. RGB_565 uses 2
		// bytes per pixel instead of 4, halving the memory a cached cover takes.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.liveplaydefult)
				.showImageForEmptyUri(R.drawable.liveplaydefult)
				.showImageOnFail(R.drawable.liveplaydefult)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(img, img_cover, options);
	}

	/**
	 * 进入直播间
	 */
	private void initData() {
		// Guest values, kept when nobody is logged in.
		String userId = "";
		String username = "游客";
		String photo = "";
		String level = "0";
		LoginResultBean user = ((FMApplication) getApplication()).getLoginResultBean();
		if (user != null) {
			userId = user.getUserID();
			username = user.getUsername();
			photo = user.getPhoto();
			level = user.getLevel();
		}
		// Only name and photo are URL-encoded. The format order is user id, live id, name, photo,
		// device UUID, level.
		String roomUrl = String.format(Configs.Url_Live_room, userId, id, encode(username), encode(photo),
				DeviceUtils.getDeviceUUID(this), level);
		RequestNoDateCache(roomUrl, roomUrl + "get", LIVE_ROOM);
	}

	/**
	 * Returns "" for a null or empty value, so the format never inserts the text "null". The catch
	 * returns the raw string, though UTF-8 is always supported in Java.
	 */
	private String encode(String s) {
		if (!IsNonEmptyUtils.isString(s)) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(InteractLiveActivity.this, LiveVideoActivity.class);
				intent.putExtra("livein", liveInitBean);
				intent.putExtra("id", id);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("img", img);
				startActivity(intent);
				// Finishing here means the back key on the player skips this page.
				finish();
				break;
			case 2:
				tv_state.setText(msg.obj.toString());
				UserToast.toSetToast(InteractLiveActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == LIVE_ROOM) {
			if (!IsNonEmptyUtils.isString(result)) {
				// An empty body gets fixed failure text, since there is no server message to show.
				mHandler.obtainMessage(2, "进入直播间失败").sendToTarget();
				return;
			}
			JSONObject obj = JSON.parseObject(result);
			// The body is parsed twice: once loosely to read "status", then into LiveInitBean only
			// on success.
			if ("1".equals(obj.getString("status"))) {
				liveInitBean = JSON.parseObject(result, LiveInitBean.class);
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.obtainMessage(2, obj.getString("message")).sendToTarget();
			}
		}
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}
}
