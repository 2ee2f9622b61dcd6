/*
 * Plays downloaded items from a DownloadTask list passed in the intent, reading local files, with
 * play and pause plus previous and next. position indexes mList and follows the "bofangpositon"
 * broadcast. showItem redraws the name, host and picture from that item. startPlay is static and
 * needs only an Activity and a list. It writes the local file path and the list, task and index
 * into Configs and FMApplication, then starts MediaPlayService.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.List;

/**
 * 下载节目的播放界面：节目名、图片、主持人，播放/暂停，上一期、下一期，播放的是下载到本机的文件。
 * 由下载完成的列表和系统设置（正在播放下载节目时）打开，extras：bean（listData中的位置）、lanmutitle（栏目名）、
 * img、parentId、zhuchiren、listData（下载完成的节目）。
 */
public class RadioPlayDownLoadCompeleteActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView tv_title, tv_name, tv_zhuchiren;
	private ImageView iv_pic;
	private CheckBox cb_play;
	private FMApplication application;
	private List<DownloadTask> mList;
	private int position;
	private String img;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_play_download_activity);
		application = (FMApplication) getApplication();
		Intent intent = getIntent();
		// Defaults to 0. showItem skips an index past the end of the list.
		position = intent.getIntExtra("bean", 0);
		img = intent.getStringExtra("img");
		mList = (List<DownloadTask>) intent.getSerializableExtra("listData");
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.disk)
				.showImageForEmptyUri(R.drawable.disk).showImageOnFail(R.drawable.disk).cacheInMemory(true)
				.cacheOnDisk(true).build();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhuchiren = (TextView) findViewById(R.id.tv_zhuchiren);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		cb_play = (CheckBox) findViewById(R.id.cb_play);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_prev).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);
		cb_play.setOnClickListener(this);
		tv_title.setText(intent.getStringExtra("lanmutitle"));
		showItem(position);
		// The starting button state comes from FMApplication's play flag, not from an extra.
		setPlaying(application.isPlayIsFlag());

		IntentFilter filter = new IntentFilter();
		filter.addAction("bofangpositon");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.cb_play:
			// 点击后勾选状态已经变了：勾上为继续播放，去掉为暂停
			sendState(cb_play.isChecked() ? "restart" : "pause");
			break;
		case R.id.iv_prev:
			if (position > 0) {
				playPosition(position - 1);
			} else {
				UserToast.toSetToast(this, "已是第一期");
			}
			break;
		case R.id.iv_next:
			if (mList != null && position < mList.size() - 1) {
				playPosition(position + 1);
			} else {
				UserToast.toSetToast(this, "已是最后一期");
			}
			break;
		}
	}

	private void sendState(String state) {
		boolean play = !"pause".equals(state);
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", state);
		intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
		// The current position is sent along with the state, unlike in
		// RadioPlayActivity.sendState.
		intent.putExtra("position", position);
		intent.putExtra("listData", (Serializable) mList);
		startService(intent);
		MediaPlayService.controller = false;
		application.setPlayIsFlag(play);
		setPlaying(play);
	}

	/**
	 * 播放列表中的第index期（本机文件，不用网络）
	 */
	private void playPosition(int index) {
		position = index;
		startPlay(this, mList, index);
		showItem(index);
		setPlaying(true);
	}

	/**
	 * 让播放服务播放下载完成列表中的第index期（下载列表和本页共用）
	 */
	public static void startPlay(Activity activity, List<DownloadTask> list, int index) {
		FMApplication application = (FMApplication) activity.getApplication();
		DownloadTask task = list.get(index);
		// The absolute path of the downloaded file becomes the play address, so
		// DownloadTaskManager must be able to find a file for this task.
		Configs.nowPlayUrl = DownloadTaskManager.getInstance(activity).getFile(task).getAbsolutePath();
		Configs.notifycationName = task.getTitle();
		// The list, task and index are stored in FMApplication so other screens can tell a
		// download is playing and which one.
		application.setDownloadCompeleteList(list);
		application.setDownloadTask(task);
		application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
		application.setPlayposition(index);
		application.setPlayIsFlag(true);
		Intent intent = new Intent(activity, MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
		intent.putExtra("position", index);
		intent.putExtra("listData", (Serializable) list);
		activity.startService(intent);
		MediaPlayService.controller = false;
	}

	private void showItem(int index) {
		if (mList == null || index >= mList.size()) {
			return;
		}
		DownloadTask task = mList.get(index);
		tv_name.setText(task.getTitle());
		tv_zhuchiren.setText(IsNonEmptyUtils.isString(task.getActor()) ? "主持人：" + task.getActor() : "");
		// Uses the task's thumbnail when present, otherwise img from the intent.
		String pic = IsNonEmptyUtils.isString(task.getThumbnail()) ? task.getThumbnail() : img;
		ImageLoader.getInstance().displayImage(pic, iv_pic, options);
	}

	private void setPlaying(boolean playing) {
		cb_play.setChecked(playing);
		cb_play.setText(playing ? "暂停" : "播放");
	}

	/**
	 * 播放服务换了节目（播完接着下一期、通知栏）时跟着显示
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra keeps the current position. The button always switches
			// to playing.
			position = intent.getIntExtra("bofangpositon", position);
			showItem(position);
			setPlaying(true);
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws.
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
