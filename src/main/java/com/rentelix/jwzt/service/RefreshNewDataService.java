/*
 * A started service that sends one asynchronous POST per start command and calls stopSelf with
 * that command's startId when the reply or failure arrives. On success the first parsed version
 * entry is stored on the application.
 */
package com.rentelix.jwzt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.VersionManagerBean;

import java.util.List;

import org.apache.http.Header;

/**
 * 定时刷新新数据（UpDataBroadcast每5分钟启动一次）：重新取服务器上的版本信息交给应用，
 * “我的”和“关于我们”据此显示有新版本的红点；取完就停
 */
public class RefreshNewDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A new client is made per start. Its callbacks arrive asynchronously, so onStartCommand
		// returns at once.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Configs.Version_manager, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					// An empty body or an empty array leaves the stored version unchanged.
					if (!result.equals("")) {
						List<VersionManagerBean> version = JSON.parseArray(result, VersionManagerBean.class);
						if (version.size() > 0) {
							((FMApplication) getApplication()).setVersion(version.get(0));
						}
					}
				} catch (RuntimeException e) {
					// 返回内容不是版本列表时忽略，等下次刷新
				}
				// stopSelf(startId) stops the service only if no newer start has arrived, so
				// overlapping refreshes each finish their own request.
				stopSelf(startId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
