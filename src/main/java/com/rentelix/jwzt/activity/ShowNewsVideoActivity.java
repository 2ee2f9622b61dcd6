/*
 * Shows one video news item and a list of related news. onCreate reads the news id, node id and a
 * RecommendBean from the intent, then requests the details through the base class's cached
 * request. The success and no-cache callbacks parse the JSON into mainDataBean or newList and post
 * messages to mHandler, so view work runs on the main thread. Message 9 binds the views, builds
 * and starts the player, attaches its listeners and requests the related list. Message 10 fills
 * that list. Lifecycle, back and configuration calls reach the player only after it exists, since
 * it is built once the details arrive.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.XiangGuanAdapter;
import com.rentelix.jwzt.app.BaseDowmActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.bean.VideoBean;
import com.rentelix.jwzt.bean.VodListBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 显示视频新闻
 */
@SuppressLint({ "ShowToast", "InflateParams", "UseSparseArrays" })
public class ShowNewsVideoActivity extends BaseDowmActivity implements
		View.OnClickListener, GiraffePlayer.VideoExpandListener {

	// Created by playZP and replaced on each call; stays null until the details arrive, which is
	// why every lifecycle method checks it first.
	GiraffePlayer player;
	private TextView tv_num;
	private ImageView img_gaotu;
	private MainJsonBean mainDataBean;
	private ImageView img_collect;
	private String nodeId;
	private TextView tv_comment;
	private ListView lv_comment;
	private RelativeLayout rl_shareButton;
	private String newsId;
	private ShouCangLishiBuser shoucang;
	private RecommendBean recommen;
	private HostoryBeanBuser history;
	private FMApplication application;
	private LoginResultBean userbean;
	private ListView lvlist;
	private XiangGuanAdapter rbAdapter;
	private RelativeLayout guanggao;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<VideoBean> videoBeanList;
	private ImageView img_playIcon;
	private List<MainJsonBean> newList;
	private static final int PAGE_SIZE = 6;
	private int currentPage = 1;

	private List<MainJsonBean> aboutProgramList;
	private boolean isAD;

	// Cleared by playZP; when true, the info listener starts the player's countdown for the
	// current duration.
	private boolean isAd;

	private ImageView img_adback;

	private ImageView app_video_fullscreen;

	// -1 means no level has been saved yet. dealAdvers type 3 stores the music-stream level here
	// before muting, and type 4 restores it.
	private int volumeBeforeMute = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demonddetatil);
		// Only logs disk and network access on this thread (penaltyLog); it does not stop the
		// activity.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
						.build());
		application = (FMApplication) getApplication();
		userbean = application.getLoginResultBean();
		options = new DisplayImageOptions.Builder() //获取到配置信息
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build(); // 设置成圆角图片
		imageLoader = ImageLoader.getInstance();
		// The "newsid" and "nodeid" extras form the details URL in initData. The "bean" extra is
		// used without a null check in findView, switchCollectStatus and onDestroy, so callers
		// must supply it.
		newsId = getIntent().getStringExtra("newsid");
		nodeId = getIntent().getStringExtra("nodeid");
		shoucang = new ShouCangLishiBuser(this);
		recommen = (RecommendBean) getIntent().getSerializableExtra("bean");
		mainDataBean = new MainJsonBean();
		newList = new ArrayList<MainJsonBean>();
		history = new HostoryBeanBuser(this);
		// Must run after the ids are read above, because it formats them into the request URL.
		initData();
	}

	// Created on the main thread, so handleMessage runs there even when the request callbacks post
	// from elsewhere.
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// The order matters: playZP uses img_playIcon, guanggao and app_video_fullscreen,
				// which findView looks up, and initPlay attaches listeners to the player that
				// playZP has just created.
				findView();
				playZP();
				initPlay();
				break;
			case 10:
				// A new adapter is built over the latest newList on each message 10, so a later
				// result replaces the list shown.
				rbAdapter = new XiangGuanAdapter(ShowNewsVideoActivity.this, newList);
				lvlist.setAdapter(rbAdapter);
				break;
				case 5:
					// Rebuilds the player from scratch through playZP instead of resuming the
					// current one.
					playZP();
					break;
				default:
					break;
				}
		}

		
	};

	// Registers the info and error callbacks on the current player. playZP replaces the player
	// without calling this again, so a player built by a later playZP call has none of these
	// listeners.
	private void initPlay() {
		player.onComplete(new Runnable() {

			@Override
			public void run() {
			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				switch (what) {
				case 701:
					System.out.println("================>>播放开始1");
					break;
				case 703:
					System.out.println("================>>播放开始3");
					((TextView) findViewById(R.id.tv_speed)).setText(Formatter
							.formatFileSize(getApplicationContext(), extra) + "/s");
					break;
				case 3:
					// 广告模式下开始倒计时
					if (isAd) {
						System.out.println("================>>播放开始" + player.getDuration());
						player.startDaojishi(player.getDuration());
					}
					break;
				}
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				Toast.makeText(getApplicationContext(), "video play error",
						Toast.LENGTH_SHORT).show();
			}
		}).setShowNavIcon(/*showNavIcon*/true);
	}

	// Each call makes a new player, hides the play icon and ad layout, and plays the first VOD
	// entry. A device id is appended to the URL: "a.m3u8" becomes "a.m3u8?BVUUID=a-" followed by
	// the device UUID. getVodList must not be null; an empty list plays nothing but still sets the
	// title.
	private void playZP() {
		player = new GiraffePlayer(this);
		player.setAdverMode(/*isAdver*/false);
		player.setShowDanMuBtn(/*isDamu*/ false);
		player.setShowNavIcon(/*showNavIcon*/true);
		img_playIcon.setVisibility(View.GONE);
		guanggao.setVisibility(View.GONE);
		app_video_fullscreen.setBackgroundResource(R.drawable.yuanjiaodaojishi2);
		if (mainDataBean.getVodList().size() > 0) {
			player.play(mainDataBean.getVodList().get(0).getUrl() + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(ShowNewsVideoActivity.this));
		}
		String name = mainDataBean.getName();
		if (!TextUtils.isEmpty(name)) {
			player.setTitle(name);
		}
		isAd = false;
		player.onComplete(new Runnable() {
			@Override
			public void run() {
			}
		});
		// Posts message 2 one second later; mHandler has no case for it, so it falls to the
		// default branch.
		mHandler.sendEmptyMessageDelayed(2,1*1000);
	}

	private void findView() {
		img_collect = (ImageView) findViewById(R.id.img_collect);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		rl_shareButton = (RelativeLayout) findViewById(R.id.rl_shareButton);
		img_playIcon = (ImageView) findViewById(R.id.img_playIcon);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView pulictiame = (TextView) findViewById(R.id.pulictiame);
		// Uses the same view id as lv_comment, so both fields point to one ListView that holds the
		// related news.
		lvlist = (ListView) findViewById(R.id.lv_comment);
        img_adback =  (ImageView) findViewById(R.id.img_adback);
        app_video_fullscreen = (ImageView) findViewById(R.id.app_video_fullscreen);
		lv_comment.setFocusable(false);
		img_gaotu = (ImageView) findViewById(R.id.img_gaotu);
		img_gaotu.setVisibility(View.GONE);
		guanggao = (RelativeLayout) findViewById(R.id.guanggao);
		tv_name.setText(mainDataBean.getName());
		tv_num.setText(mainDataBean.getClickCount() + "");
		pulictiame.setText(mainDataBean.getPubtime());
		img_collect.setOnClickListener(this);
		rl_shareButton.setOnClickListener(this);
		img_playIcon.setOnClickListener(this);
		img_adback.setOnClickListener(this);
		application = (FMApplication) getApplication();
		userbean = application.getLoginResultBean();
		// Requests page "1" with 10 items for the same node. Request code 600 makes the callbacks
		// store the result in newList, and the URL plus "get" is the cache key.
		String getXiangguan = String.format(Configs.getNewsList,mainDataBean.getNodeid(), "1",
				"10");
		this.RequestNoDateCache(getXiangguan, getXiangguan + "get", 600);
		lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Copies the tapped item into a RecommendBean and opens a screen chosen by its
				// news attribute. "0" opens the article screen with "ids"; "1" opens another
				// instance of this activity with the same extra keys onCreate reads; "2" opens the
				// gallery with only "ids". Any other value opens nothing, and a null attribute
				// throws.
				String newAttr = newList.get(position).getNewsAttr();
				RecommendBean recommendBean = new RecommendBean();
				recommendBean.setAttr(newList.get(position).getNewsAttr());
				recommendBean.setCreateDate(newList.get(position).getPubtime());
				recommendBean.setId(newList.get(position).getId());
				recommendBean.setName(newList.get(position).getName());
				recommendBean.setNewsAttr(newList.get(position).getNewsAttr());
				recommendBean.setNewsType(newList.get(position).getNewsType());
				recommendBean.setNode_id(newList.get(position).getNodeid());
				recommendBean.setNode_name(newList.get(position).getEngname());
				recommendBean.setPic(newList.get(position).getNewsPic());
				recommendBean.setPic2(newList.get(position).getNewsPic());
				recommendBean.setTitle(newList.get(position).getName());
				recommendBean.setUrl(newList.get(position).getJumpUrl());
				if (newAttr.equals("0")) {
					Intent intentTuwen = new Intent(ShowNewsVideoActivity.this,
							ShowNewsHasNodeidActivity.class);
					intentTuwen.putExtra("ids",
							newList.get(position).getId());
					intentTuwen.putExtra("nodeid",
							newList.get(position).getNodeid());
					intentTuwen.putExtra("bean",
							recommendBean);
					startActivity(intentTuwen);

				} else if (newAttr.equals("1")) {
					Intent intentVideo = new Intent(ShowNewsVideoActivity.this,
							ShowNewsVideoActivity.class);
					String ids = newList.get(position).getId();
					intentVideo.putExtra("nodeid",
							newList.get(position).getNodeid());
					intentVideo.putExtra("newsid", ids);
					intentVideo.putExtra("bean",
							recommendBean);
					startActivity(intentVideo);
				} else if (newAttr.equals("2")) {
					Intent intentTuji = new Intent(ShowNewsVideoActivity.this,
							ShowNewsTujiActivity.class);
					intentTuji.putExtra("ids",
							newList.get(position).getId());
					startActivity(intentTuji);
				}
			}
		});

		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Configs.isClose is "1", comments are refused with a toast; otherwise the
				// comment screen gets the news name and id.
				if(Configs.isClose.equals("1")){
					Toast.makeText(ShowNewsVideoActivity.this, "禁止评论", 1).show();
				}else{
					Intent intentTuji = new Intent(ShowNewsVideoActivity.this,
							PingLunActivity.class);
					intentTuji
							.putExtra("findname", mainDataBean.getName());
					intentTuji.putExtra("newsid", mainDataBean.getId());
					startActivity(intentTuji);
				}
			}
		});
		// The star reflects whether the favourites store already holds a record for newsId.
		List<RecommendBean> list_size = shoucang.getFrom(newsId);
		if (list_size != null && list_size.size() > 0) {
			img_collect.setBackgroundResource(R.drawable.collectvalue);
		} else {
			img_collect.setBackgroundResource(R.drawable.collectnews);
		}
		List<MainJsonBean> list_history = history
				.getFrom(mainDataBean.getId());
		// A history record is added only when none exists for this id, so repeat visits make no
		// duplicates. The news type comes from the intent bean, because the parsed details do not
		// set it here.
		if (list_history == null || list_history.size() <= 0) {
			mainDataBean.setNewsType(recommen.getNewsType());
			history.add(mainDataBean);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "ShowNewsVideoActivity");
		if (player != null) {
			player.onResume();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "ShowNewsVideoActivity");
		if (player != null) {
			player.onPause();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.onDestroy();
		}
		// Reports leaving the article to analytics with the intent bean's name and newsId.
		FMApplication.getDataanaly().articlereturnDateAnaly(FMApplication.getUid(),recommen.getName(),newsId, "/");
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override public void onBackPressed() {
		// If the player handles the back press itself, the activity stays open.
		if (player == null || !player.onBackPressed()) {
			super.onBackPressed();
		}
	}

	private void initData() {
		// The details URL takes nodeId then newsId. Configs.newsDetailsCode routes the parsed
		// result into mainDataBean in the callbacks.
		String detailsUrl = String.format(Configs.newsDetailsUrl, nodeId,
				newsId);
		final String cacheKey_xiao_hengtu =  (detailsUrl + "get");
		System.out.println("xiao" +detailsUrl);
		RequestNoDateCache(detailsUrl,cacheKey_xiao_hengtu,Configs.newsDetailsCode);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_collect:
			switchCollectStatus();
			break;
		case R.id.rl_shareButton:
			postShare(ShowNewsVideoActivity.this);
			break;
		case R.id.img_playIcon:
			// Assumes the details have loaded: the VOD list must have an entry and the player must
			// already exist.
			if(IsNonEmptyUtils.isString(mainDataBean.getVodList().get(0).getUrl())){
				player.play(mainDataBean.getVodList().get(0).getUrl());
			}else if(IsNonEmptyUtils.isString(mainDataBean.getVodList().get(0).getUrl())){
				player.play(mainDataBean.getVodList().get(0).getUrl());
			}
			player.setTitle(mainDataBean.getName());
			img_playIcon.setVisibility(View.GONE);
			player.setShowDanMuBtn(true);
			player.setShowNavIcon(true);
			break;
    case R.id.img_adback:
    	 finish();
      break;
		}
	}

	/**
	 * 切换收藏状态
	 */
	private  void switchCollectStatus(){
		// Toggles the favourite. An existing record is deleted; otherwise one is added and the add
		// is reported to analytics. The id and node id are written into recommen before either
		// call, so the store matches on the current item even if the intent bean carried other
		// values.
		List<RecommendBean> list_sizes = shoucang.getFrom(newsId);
		if (list_sizes != null && list_sizes.size() > 0) {
			img_collect.setBackgroundResource(R.drawable.collectnews);
			recommen.setId(newsId);
			recommen.setNode_id(nodeId);
			shoucang.detelFrom(recommen);
		} else {
			img_collect.setBackgroundResource(R.drawable.collectvalue);
			recommen.setId(newsId);
			recommen.setNode_id(nodeId);
			shoucang.add(recommen);
			FMApplication.getDataanaly().articlefavoriteDateAnaly(FMApplication.getUid(),recommen.getName(), newsId,"/");
		}
	}
	private void postShare(final Activity activity) {
		// Offers four platforms, using the news name as both title and text. The target page URL
		// carries the node and news ids as query parameters.
		new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
				.withTitle(mainDataBean.getName())
				.withText(mainDataBean.getName())
				.withMedia(new UMImage(this, "http://www.news-portal.example/share_files/fenxianglogo.png"))
				.withTargetUrl("http://www.news-portal.example/wap/video/shipinbofang.html?nodeId="+mainDataBean.getNodeid()+"&newsId="+mainDataBean.getId())
				.setCallback(umShareListener).open();
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			// Saving to WeChat favourites reports a result but shows no success toast.
			if(!platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(ShowNewsVideoActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShowNewsVideoActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShowNewsVideoActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Has the same body as initDataNetOrNoCache, so cached and fresh results take the same
		// path. A null details result or an empty related list posts no message, so the screen
		// stays unbound or the list stays unfilled.
		if (code == Configs.newsDetailsCode) {
			mainDataBean = JSON.parseObject(result, MainJsonBean.class);
			if (mainDataBean != null) {
				mHandler.sendEmptyMessage(9);
			}
		}else if(code == 600){
			newList = JSON.parseArray(result, MainJsonBean.class);
			if(newList != null && newList.size() > 0){
				mHandler.sendEmptyMessage(10);
			}
		}

	}
	@Override
	protected void initDataOnStart(String result, int code) {
	}
	@Override
	protected void initDataOnFailure(String failure, int code) {
	}
	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.newsDetailsCode) {
			mainDataBean = JSON.parseObject(result, MainJsonBean.class);
			if (mainDataBean != null) {
				mHandler.sendEmptyMessage(9);
			}
		}else if(code == 600){
			newList = JSON.parseArray(result, MainJsonBean.class);
			if(newList != null && newList.size() > 0){
				mHandler.sendEmptyMessage(10);
			}
		}
	}





	@Override
	public void dealAdvers(int type) {

		switch (type) {
			case 1:
				playZP();
				break;
			case 2:
				break;
			case 3:
				AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
				volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				break;
			case 4:
				AudioManager	audiManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
				// Example: at level 7, type 3 saves 7 and sets 0, and type 4 sets 7 again. If type
				// 4 arrives before any mute, the saved value is still -1, so the current level is
				// written back unchanged.
				int restoreVolume = volumeBeforeMute >= 0 ? volumeBeforeMute : audiManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Sets the music stream back to the level saved at mute, with flags 0.
				audiManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, 0);
				break;
		}

	}

	@Override
	public void collection() {

	}

	@Override
	public void openDanmuku(int state) {

	}

	@Override
	public void addDanmu(String text) {

	}

	@Override
	public void prisetovide() {

	}

	@Override
	public void unLocked() {

	}

	@Override
	public void playStandardHD(int type) {

	}

	@Override
	public void OnPauseOrPlayDammu(int state) {

	}

	@Override
	public void share() {
		postShare(ShowNewsVideoActivity.this);
	}
}
