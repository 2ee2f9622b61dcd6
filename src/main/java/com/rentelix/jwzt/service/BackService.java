/*
 * A bound service that starts one polling thread on its first bind and stops it in onDestroy. The
 * thread loops until released. Each pass fetches over HTTP using the current token, broadcasts a
 * heartbeat, and then sends one message broadcast per entry of the JSON data array when status is
 * "1". The token field is written by onBind and read by the reader thread on every pass.
 */
package com.rentelix.jwzt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 直播间的消息通道。页面绑定时带上进入直播间（Configs.Url_Live_room）拿到的 token，服务每隔一会儿向直播服务取一次
 * 这个 token 还没收到的消息：第一次取到的是直播间最近的消息，以后是新来的（包括用户自己发的）。每取到一次发心跳广播，
 * 每条消息（LiveChatBean 的 JSON）作为一条消息广播发给直播页。
 */
public class BackService extends Service {
	public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";
	public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
	// 心跳间隔
	private static final long HEART_BEAT_RATE = 2000;
	// 直播服务（与 Configs.Url_Live_* 同一个）上这个 token 还没收到的消息
	private static final String Url_Live_link = "http://sasm.media-portal.example:8181/bvRadioILive/phoneLiveLink.jspx?token=%s";

	private String token;
	private ReadThread mReadThread;

	private IBackService.Stub iBackService = new IBackService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		// A later onBind replaces the token used by the thread that is already running; only the
		// first bind creates the thread.
		token = intent.getStringExtra("token");
		if (mReadThread == null) {
			mReadThread = new ReadThread();
			mReadThread.start();
		}
		return iBackService;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReadThread != null) {
			mReadThread.release();
			mReadThread = null;
		}
	}

	/**
	 * 取消息的线程
	 */
	class ReadThread extends Thread {
		/**
		 * volatile, so the false written by release on another thread is seen by the loop.
		 */
		private volatile boolean isStart = true;

		public void release() {
			isStart = false;
			// The interrupt wakes the thread from its sleep, which then returns at once instead of
			// waiting out the interval. The flag ends the loop when the thread was busy fetching.
			interrupt();
		}

		@Override
		public void run() {
			while (isStart) {
				try {
					// A null token is sent as an empty value. URL-encoding keeps characters such
					// as & or = in the token from splitting the query string.
					String result = get(String.format(Url_Live_link, URLEncoder.encode(token == null ? "" : token, "UTF-8")));
					// The heartbeat follows a successful fetch but comes before parsing, so an
					// unparseable reply still counts as a beat; a failed fetch throws and skips
					// it.
					sendBroadcast(new Intent(HEART_BEAT_ACTION));
					JSONObject obj = JSON.parseObject(result);
					// A missing status, or any value other than "1", sends no message broadcasts.
					if ("1".equals(obj.getString("status"))) {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.size(); i++) {
							Intent intent = new Intent(MESSAGE_ACTION);
							intent.putExtra("message", data.getJSONObject(i).toJSONString());
							sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					// 这次没取到，下次再取
					e.printStackTrace();
				}
				try {
					// Sleeps after every pass, including failed ones, so errors are retried at the
					// same 2000 ms pace.
					Thread.sleep(HEART_BEAT_RATE);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Reads the whole body and decodes it as UTF-8, with 5-second connect and read timeouts. An
	 * error status (400 and up) makes getInputStream throw, which the caller treats as a missed
	 * poll.
	 */
	private String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs whether reading succeeded or threw, so each poll releases its connection.
			conn.disconnect();
		}
	}
}
