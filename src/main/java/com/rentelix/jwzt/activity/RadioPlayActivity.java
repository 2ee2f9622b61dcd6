/*
 * Plays on-demand items from a list passed in the intent. The screen offers play and pause,
 * previous and next, favourite, download and share for the current item. position indexes mList.
 * It moves with the previous and next buttons and with the "bofangpositon" broadcast, and every
 * view update reads the item at that index. Commands go to MediaPlayService with the whole list.
 * playPosition also records the list, index and play state in FMApplication and Configs. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.rentelix.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseRadioActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.List;

/**
 * 点播播放界面：节目名、图片、主持人，播放/暂停，上一首、下一首，收藏、下载、分享（同电台列表展开的那一行）。
 * 由电台列表、推荐和我的收藏打开，extras：bean（listData中的位置）、lanmutitle、img、zhuchiren、
 * isplay（"play"/"pause"）、listData（点播节目列表）、parentId（下载归到的栏目ID）、downLoad（"1"为可下载）、
 * shareurl（栏目的分享地址，分享时加上节目ID）。
 */
public class RadioPlayActivity extends BaseRadioActivity implements View.OnClickListener {

	private TextView tv_title, tv_name, tv_zhuchiren;
	private ImageView iv_pic;
	private CheckBox cb_play, cb_favorite;
	private FMApplication application;
	private List<FindDetailBean> mList;
	private int position;
	/** 栏目的图片，节目没有自己的图片时用它 */
	private String img;
	/**
	 * Used only by download and share, and null when the extra is missing.
	 */
	private String parentId, shareurl;
	private LiulanLishiBuser liulan;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_play_activity);
		application = (FMApplication) getApplication();
		Intent intent = getIntent();
		// Defaults to 0. onCreate reads mList.get(position) directly, so listData must be present
		// and must contain this index.
		position = intent.getIntExtra("bean", 0);
		img = intent.getStringExtra("img");
		parentId = intent.getStringExtra("parentId");
		shareurl = intent.getStringExtra("shareurl");
		liulan = new LiulanLishiBuser(this);
		mList = (List<FindDetailBean>) intent.getSerializableExtra("listData");
		// The "disk" drawable stands in while loading, for an empty address and on failure. Loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.disk)
				.showImageForEmptyUri(R.drawable.disk)
				.showImageOnFail(R.drawable.disk).cacheInMemory(true)
				.cacheOnDisk(true).build();
		findView();
		tv_title.setText(intent.getStringExtra("lanmutitle"));
		tv_name.setText(mList.get(position).getName());
		setZhuchiren(intent.getStringExtra("zhuchiren"));
		// Uses the item's own picture when it has one, otherwise the column picture img.
		String pic = IsNonEmptyUtils.isString(mList.get(position).getVodPic()) ? mList.get(position).getVodPic() : img;
		ImageLoader.getInstance().displayImage(pic, iv_pic, options);
		// Only "play" shows the playing state. This only sets the button and sends nothing to the
		// service.
		setPlaying("play".equals(intent.getStringExtra("isplay")));
		// The item counts as a favourite when at least one local record has its file ID.
		cb_favorite.setChecked(liulan.getFrom(mList.get(position).getFileID()).size() > 0);
		findViewById(R.id.tv_download).setVisibility("1".equals(intent.getStringExtra("downLoad")) ? View.VISIBLE : View.GONE);

		// This must pair with the unregister call in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("bofangpositon");
		registerReceiver(receiver, filter);
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhuchiren = (TextView) findViewById(R.id.tv_zhuchiren);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		cb_play = (CheckBox) findViewById(R.id.cb_play);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_prev).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);
		cb_play.setOnClickListener(this);
		cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
		cb_favorite.setOnClickListener(this);
		findViewById(R.id.tv_download).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.cb_play:
			// 点击后勾选状态已经变了：勾上为继续播放，去掉为暂停
			if (cb_play.isChecked()) {
				// Sends "restart" rather than "play", so the service is told to resume instead of
				// starting an item by position.
				sendState("restart");
			} else {
				sendState("pause");
			}
			break;
		case R.id.iv_prev:
			// Index 0 has no previous item. The next check likewise stops at mList.size() - 1.
			if (position > 0) {
				playPosition(position - 1);
			} else {
				UserToast.toSetToast(this, "已是第一首");
			}
			break;
		case R.id.iv_next:
			if (mList != null && position < mList.size() - 1) {
				playPosition(position + 1);
			} else {
				UserToast.toSetToast(this, "已是最后一首");
			}
			break;
		case R.id.cb_favorite:
			favorite();
			break;
		case R.id.tv_download:
			download();
			break;
		case R.id.tv_share:
			share(v);
			break;
		}
	}

	/**
	 * 收藏或取消收藏当前节目，同电台列表的收藏：本地记录，收藏时告诉服务器；没登录先去登录
	 */
	private void favorite() {
		LoginResultBean loginbean = application.getLoginResultBean();
		FindDetailBean bean = mList.get(position);
		// The click has already ticked the box, so it is unticked before going to login.
		if (loginbean == null) {
			cb_favorite.setChecked(false);
			UserToast.toSetToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else if (liulan.getFrom(bean.getFileID()).size() > 0) {
			liulan.detelFrom(bean);
			UserToast.toSetToast(this, "取消收藏成功");
		} else {
			bean.setSelected(true);
			liulan.add(bean);
			// The request uses the user ID, the value "4" and the file ID. Its reply arrives in
			// the empty initData callbacks, so the success toast does not wait for it.
			String url = String.format(Configs.addGuanzhuUrl, loginbean.getUserID(), "4", bean.getFileID());
			RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
			UserToast.toSetToast(this, "收藏成功");
		}
	}

	/**
	 * 下载当前节目，同电台列表的下载：已下载、已在队列、网络不允许时只提示
	 */
	private void download() {
		FindDetailBean bean = mList.get(position);
		DownloadTaskManager manager = DownloadTaskManager.getInstance(this);
		// The download state is checked before the network, so "已经下载" or "已在下载队列" is reported even
		// with no connection.
		if (manager.isDownLoaadCompelete(bean.getDownURL())) {
			UserToast.toSetToast(this, "已经下载");
		} else if (manager.isExist(bean.getDownURL())) {
			UserToast.toSetToast(this, "已在下载队列");
		} else if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");
		} else if (FMApplication.getNetType() == 0 && !FMApplication.getAllowDown()) {
			UserToast.toSetToast(this, "请允许在数据流量下下载");
		} else {
			// The file goes under DOWNLOAD_PATH_NAME + "/HBDownload". The item name is passed
			// twice, and img is passed as the picture.
			DownloadTask task = new DownloadTask(bean.getDownURL(), Configs.DOWNLOAD_PATH_NAME + "/HBDownload",
					bean.getName(), bean.getName(), img);
			task.setParentId(parentId);
			task.setParentName("971电台");
			task.setActor(bean.getActor());
			task.setFileId(bean.getFileID());
			task.setPlayUrl(bean.getPlayURL());
			task.setShareurl(shareurl);
			manager.startDownload(task);
			UserToast.toSetToast(this, "已加入下载队列");
		}
	}

	/**
	 * 分享当前节目，同电台列表的分享：分享面板，地址为栏目的分享地址加节目ID
	 */
	private void share(View anchor) {
		FindDetailBean bean = mList.get(position);
		SharePopupWindow share = new SharePopupWindow(this, 1, application.getLoginResultBean(), bean.getName(),
				bean.getFileID());
		ShareModel model = new ShareModel();
		model.setTitle(bean.getName());
		// The file ID is appended with "&", so shareurl is expected to already end in a query
		// string, e.g. "...?id=7" becomes "...?id=7&fileID=<id>".
		model.setUrl(shareurl + "&fileID=" + bean.getFileID());
		model.setLanmuname("971电台");
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 暂停或继续，网络规则同列表页：无网络提示，移动网络要允许播放
	 */
	private void sendState(String state) {
		// Any state other than "pause" counts as a play request. A pause always goes through. A
		// blocked play leaves the button showing paused.
		boolean play = !"pause".equals(state);
		if (play && !canPlay()) {
			setPlaying(false);
			return;
		}
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", state);
		// No position extra is sent here, unlike in playPosition.
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("listData", (Serializable) mList);
		startService(intent);
		MediaPlayService.controller = false;
		application.setPlayIsFlag(play);
		setPlaying(play);
	}

	/**
	 * 播放列表中的第index条
	 */
	private void playPosition(int index) {
		if (!canPlay()) {
			return;
		}
		// position changes only after canPlay passes. A blocked move leaves the screen and the
		// index unchanged.
		position = index;
		FindDetailBean bean = mList.get(index);
		// These Configs fields and the FMApplication state are written before the service is
		// started.
		Configs.UpDemandPlayFileId = bean.getFileID();
		Configs.nowPlayUrl = bean.getPlayURL();
		Configs.notifycationName = bean.getName();
		application.setPlayFlag(Configs.DemendPlayLeiXing);
		application.setDemendplaylist(mList);
		application.setPlayposition(index);
		application.setPlayIsFlag(true);
		Intent intent = new Intent(this, MediaPlayService.class);
		intent.putExtra("Play_State", "play");
		intent.putExtra("position", index);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("listData", (Serializable) mList);
		startService(intent);
		MediaPlayService.controller = false;
		showItem(index);
		setPlaying(true);
	}

	/**
	 * Returns false with a toast when there is no connection. On net type 0 it returns the play
	 * permission with no message. Any other type returns true.
	 */
	private boolean canPlay() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(this, "网络已断开");
			return false;
		}
		return FMApplication.getNetType() != 0 || FMApplication.getAllowPlay();
	}

	private void showItem(int index) {
		// An index past the end changes nothing on screen.
		if (mList == null || index >= mList.size()) {
			return;
		}
		FindDetailBean bean = mList.get(index);
		// Here the title shows the item name, while onCreate shows the column title from
		// lanmutitle.
		tv_title.setText(bean.getName());
		tv_name.setText(bean.getName());
		setZhuchiren(bean.getActor());
		cb_favorite.setChecked(liulan.getFrom(bean.getFileID()).size() > 0);
		String pic = IsNonEmptyUtils.isString(bean.getVodPic()) ? bean.getVodPic() : img;
		ImageLoader.getInstance().displayImage(pic, iv_pic, options);
	}

	private void setZhuchiren(String actor) {
		tv_zhuchiren.setText(IsNonEmptyUtils.isString(actor) ? "主持人：" + actor : "");
	}

	private void setPlaying(boolean playing) {
		cb_play.setChecked(playing);
		cb_play.setText(playing ? "暂停" : "播放");
	}

	/**
	 * 播放服务换了节目（列表页、通知栏）时跟着显示
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra keeps the current position. The screen is always set
			// to the playing state.
			position = intent.getIntExtra("bofangpositon", position);
			showItem(position);
			setPlaying(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
	}

	@Override
	protected void initDataOnStart(String result, int code) {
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
	protected void initDataNetOrNoCache(String result, int code) {
	}
}
