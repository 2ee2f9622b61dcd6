/*
 * Shows one live broadcast: a video area at the top with play, pause and full-screen controls, and
 * below it a ViewPager with one or two tabs, image-text live and watch-and-chat. Which tabs appear
 * depends on the enableLive and enableCommunity flags of the LiveInitBean passed in the intent.
 * onCreate reads the intent, sizes the video area and builds the tabs and adapter, then binds
 * BackService and registers a receiver for its broadcasts. Each message broadcast is parsed as a
 * LiveChatBean and handed to the tab fragment matching its liveMsgType, looked up in mFragmentList
 * by position. The RadioGroup tab bar and the ViewPager keep each other in step, and a sliding
 * indicator follows the checked tab.
 */
package com.rentelix.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.LiveChatBean;
import com.rentelix.jwzt.bean.LiveInitBean;
import com.rentelix.jwzt.fragment.ImageTextLiveFragment;
import com.rentelix.jwzt.fragment.LookWatchingFragment;
import com.rentelix.jwzt.receiver.MyNetReceiver;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.config.DataType;
import com.rentelix.jwzt.request.config.RequestCacheConfig;
import com.rentelix.jwzt.request.config.TimeController;
import com.rentelix.jwzt.request.ex.RequestParams;
import com.rentelix.jwzt.request.interfaces.NetWorkListenerInterface;
import com.rentelix.jwzt.request.interfaces.OnRequestListener;
import com.rentelix.jwzt.request.network.HttpException;
import com.rentelix.jwzt.request.response.NetworkResponse;
import com.rentelix.jwzt.service.BackService;
import com.rentelix.jwzt.service.IBackService;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.SyncHorizontalScrollView;
import com.jwzt.videosmallfull.FullScreenVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播
 */
public class LiveVideoActivity extends FragmentActivity implements
OnClickListener, NetWorkListenerInterface {
	private RelativeLayout rl_video; // 视频View
	private FullScreenVideoView mVideo;
	private ImageView img_share;
	private RelativeLayout upper_layout;
	private LinearLayout ll_neterror;
	private SeekBar mSeekBar;

	private ImageView img_background;
	private ImageView img_playIcon;
	private ImageView play_btn;
	private ImageView img_liveback;

	private TextView mDurationTime; // 总共播放时间
	private TextView mPlayTime; // 已经播放时间
	private ImageView mPlay;
	private ImageView mScteen;
	private View mBottomView;
	/**
	 * Toggled only by the screen button; false means portrait, with the video area at a third of
	 * the screen height minus 50 px.
	 */
	private boolean isFullScreen;// 全屏

	private RelativeLayout rl_nav;// 包裹导航的布局
	private SyncHorizontalScrollView mHsv;// 可以自动滚动到指定判断的HorizontalScrollView
	private ImageView iv_nav_left;// 辅助导航
	private ImageView iv_nav_right;// 辅助导航

	/**
	 * Screen width divided by the number of tabs, e.g. 1080 / 2 = 540 px; also used as each tab
	 * button's width, so the indicator covers exactly one tab.
	 */
	private int indicatorWidth;// 指示器宽度
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;// 包裹按钮的RadioGroup
	/**
	 * Left edge in px where the indicator animation last ended; the start point of the next
	 * TranslateAnimation.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;

	/**
	 * ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * Filled by the adapter's getItem in creation order; the broadcast receiver reads it by index,
	 * so index 0 must hold the first tab's fragment and index 1 the second.
	 */
	private List<Fragment> mFragmentList;// fragment列表
	private TabFragmentPagerAdapter mAdapter;// 内部类，继承自FragmentPagerAdapter
	/**
	 * Taken once in onCreate; full screen swaps width and height to get the landscape size.
	 */
	private int screenHeight;
	private int screenWidth;
	
	public final String ARGUMENTS_NAME = "arg";
	/**
	 * The length of whichever array matches the mode sets the tab count, the page count and the
	 * indicator width.
	 */
	public String[] tabTitle_all = {"图文直播", "边看边聊"};// 直播文字
	public String[] tabTitle_image = {"图文直播"};
	public String[] tabTitle_text = { "边看边聊"};

	/**
	 * Replaced in onCreate by the intent's "livein" extra.
	 */
	private LiveInitBean liveInitBean = new LiveInitBean();
	private LiveChatBean chatBean;// 直播聊天bean
	private String title;
	private String url;
	private String img;
	/**
	 * Trimmed mode flags from the init data, where "1" enables the feature; only the pairs 1/1 and
	 * 0/1 are tested explicitly, and every other pair falls through to the image-text-only layout.
	 */
	private String livecommunity;
	private String liveinit;
	
	private CustomProgressDialog progressDialogs;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private ImageTextLiveFragment imagelive;// 图文直播片段
	private LookWatchingFragment lookwatch;// 边看边聊片段
	
	/**
	 * Kept so the receiver can change its extras and bind again with the same intent.
	 */
	private Intent mServiceIntent;//启动服务
	/**
	 * Set and cleared by conn; null until the service connects.
	 */
	private IBackService iBackService;
	
	XRequest requests;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_activity);
		mFragmentList = new ArrayList<Fragment>();
		// The intent must carry a LiveInitBean under "livein" whose data has non-null enableLive
		// and enableCommunity, because both are trimmed below without a null check.
		liveInitBean = (LiveInitBean) this.getIntent().getSerializableExtra(
				"livein");
		title = this.getIntent().getStringExtra("title");
		url = this.getIntent().getStringExtra("url");
		img = this.getIntent().getStringExtra("img");
		
		requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.liveplaydefult) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.liveplaydefult)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.liveplaydefult) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.build();
		imageLoader = ImageLoader.getInstance();
		
		liveinit = liveInitBean.getData().getEnableLive().trim();
		livecommunity = liveInitBean.getData().getEnableCommunity().trim();

		// Measured before findViewById, which needs screenHeight to size the video area.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Order matters: initView needs the views found here and the mode flags read above, and
		// setListener runs after initView, so the first-tab click in initView happens before the
		// checked-change listener exists.
		findViewById();
		initView();
		setListener();
		//显示提示框
		showLoadingDialogFag(LiveVideoActivity.this, "", "");
		//网络状态
		MyNetReceiver dianLiangBR = new MyNetReceiver();
		// isNetWork on this activity receives the state this receiver reports.
		dianLiangBR.setNetWorkListener(LiveVideoActivity.this);
		if(IsNonEmptyUtils.isString(liveInitBean.getData().getIndexImage())){
			imageLoader.displayImage(liveInitBean.getData().getIndexImage(), img_background, options);
		}
		// The play overlay is shown only when a play URL exists; tapping it starts playback.
		if(IsNonEmptyUtils.isString(liveInitBean.getData().getPlayUrl())){
			img_playIcon.setVisibility(View.VISIBLE);
		}else{
			img_playIcon.setVisibility(View.GONE);
		}
		//开启服务
		initService() ;
	}
	
	/**
	 * 启动服务获取聊天信息
	 */
	private void initService() {
		// The first bind sends isfirst "true" and iskaiqi "false" along with the init bean's
		// token; the receiver flips both flags after each message and binds again.
		mServiceIntent = new Intent(LiveVideoActivity.this, BackService.class);
		mServiceIntent.putExtra("isfirst", "true");
		mServiceIntent.putExtra("iskaiqi", "false");
		mServiceIntent.putExtra("token", liveInitBean.getToken());
		// BIND_AUTO_CREATE creates the service if it is not running; the receiver is registered
		// right after so its broadcasts reach this activity.
		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
		registerReceiver();
	}
	// 服务连接
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so no later call goes to a disconnected binder.
			iBackService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			// Wraps the raw binder in the AIDL proxy for IBackService.
			iBackService = IBackService.Stub.asInterface(iBinder);
		}
	};

	/**
	 * 注册广播
	 * 
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The two actions this screen listens to; the heartbeat action is matched but does nothing
		// here.
		intentFilter.addAction("org.feng.heart_beat_ACTION");
		intentFilter.addAction("org.feng.message_ACTION");
		registerReceiver(mReceiver, intentFilter);
	}

	// 广播接受者
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("org.feng.heart_beat_ACTION")) {

			} else if (action.equals("org.feng.message_ACTION")) {
				String stringExtra = intent.getStringExtra("message");

				// Only text that, once trimmed, is non-empty and starts with { and ends with } is
				// parsed; anything else, null included, skips the dispatch and the dialog
				// dismissal but still reaches the rebind below.
				if (stringExtra != null && !stringExtra.equals("")&&stringExtra.trim().startsWith("{")&&stringExtra.trim().endsWith("}")) {
					System.out.println("stringExtra.trim()"+stringExtra.trim());
					// fastjson maps the JSON object onto LiveChatBean; its liveMsgType picks the
					// target tab: "1" for image-text, "2" for watch-and-chat.
					chatBean = JSON.parseObject(
							stringExtra.trim(), LiveChatBean.class);
					// With both tabs, image-text is page 0 and chat is page 1, so each fragment is
					// taken at that index.
					if(liveinit.equals("1")&&livecommunity.equals("1")){
						String type = chatBean.getLiveMsgType();
						if(type.equals("1")){//图文直播
							imagelive = (ImageTextLiveFragment) mFragmentList
									.get(0);
							imagelive.setImageTextLiveActivity(chatBean);
						}else if(type.equals("2")){//边看边聊
							lookwatch = (LookWatchingFragment) mFragmentList
									.get(1);
							lookwatch.setLookWatchingActivity(chatBean);
						}
						
					}else if(liveinit.equals("1")&&livecommunity.equals("0")){//仅图文直播						
						// Image-text only: the single page 0 holds ImageTextLiveFragment, so only
						// type "1" is delivered.
						String type = chatBean.getLiveMsgType();
						if(type.equals("1")){//图文直播
							imagelive = (ImageTextLiveFragment) mFragmentList
									.get(0);
							imagelive.setImageTextLiveActivity(chatBean);
						}else{//边看边聊
							
						}
						
					}					
					else if(liveinit.equals("0")&&livecommunity.equals("1")){//仅边看边聊
						// Chat only: LookWatchingFragment is page 0 here, so type "2" goes to
						// index 0 rather than 1.
						String type = chatBean.getLiveMsgType();
						if(type.equals("1")){//图文直播
							
						}else if(type.equals("2")){//边看边聊
							lookwatch = (LookWatchingFragment) mFragmentList
									.get(0);
							lookwatch.setLookWatchingActivity(chatBean);
						}
					}
					// Runs for every parsed message, including ones no tab takes; dismiss keeps
					// the dialog object, so a later showLoadingDialogFag reuses it.
					dismisLoadingDialogFag();
				}
				// The extras are changed on the stored intent, so this bind and every later one
				// carry isfirst "false" and iskaiqi "true".
				mServiceIntent.putExtra("isfirst", "false");
				mServiceIntent.putExtra("iskaiqi", "true");
				bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
			}
		}
	};
	
	
	/**
	 * 显示提示框
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param titleStr
	 *            标题
	 * @param contentStr
	 *            内容
	 */
	public void showLoadingDialogFag(final Context mContext,
			final String titleStr, final String contentStr) {
		// The dialog is built once and reused; titleStr is not used, and contentStr becomes its
		// message.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog
					.createDialog(LiveVideoActivity.this);
			progressDialogs.setMessage(contentStr);
			progressDialogs
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Search is swallowed; back dismisses the dialog, drops the reference
							// and finishes the activity; every other key is also consumed, because
							// the listener always returns true.
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							} else if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (progressDialogs != null) {
									progressDialogs.dismiss();
									progressDialogs = null;
								}
								finish();
							}
							return true;
						}
					});
		}
		// show is skipped while the dialog is already showing, so repeated calls do not stack.
		if (progressDialogs != null) {
			if (!progressDialogs.isShowing()) {
				progressDialogs.show();
			}
		}
	}

	/**
	 * 隐藏提示框
	 */
	public void dismisLoadingDialogFag() {

		// Leaves progressDialogs set, unlike the back-key path, which nulls it.
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page timing for the statistics service: end on pause and start on resume, both under the
		// name LiveVideoActivity.
		StatService.onPause(this);
		StatService.onPageEnd(this, "LiveVideoActivity");

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "LiveVideoActivity");
	}

	private void findViewById() {
		img_share = (ImageView) findViewById(R.id.img_share);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
		img_liveback = (ImageView) findViewById(R.id.img_liveback);
		img_liveback.setOnClickListener(this);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		
		// The video area's height is a third of the screen height minus 50 px, e.g. 1920 / 3 - 50
		// = 590 px; leaving full screen restores this same height.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, screenHeight/3-50);
		rl_video.setLayoutParams(params);

		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mBottomView = findViewById(R.id.bottom_layout);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		// mPlay and play_btn below are found by the same id, so they are one view: mPlay is passed
		// to the video control, and play_btn gets the click handler and icon swaps.
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mScteen = (ImageView) findViewById(R.id.screen_btn);
		img_background = (ImageView) findViewById(R.id.img_background);
		img_playIcon = (ImageView) findViewById(R.id.img_playIcon);

		play_btn = (ImageView) findViewById(R.id.play_btn);
		// Starts with the pause icon; the click handler swaps between this and the play icon
		// according to the player state.
		play_btn.setImageBitmap(BitmapUtils.readBitMap(
				LiveVideoActivity.this, R.drawable.pause_white22));
		upper_layout = (RelativeLayout) findViewById(R.id.upper_layout);

		// The network error bar starts hidden; isNetWork shows it.
		ll_neterror = (LinearLayout) findViewById(R.id.ll_neterror);
		ll_neterror.setVisibility(View.GONE);

		img_playIcon.setOnClickListener(this);
		play_btn.setOnClickListener(this);
		mScteen.setOnClickListener(this);

		// Hands the seek bar, time labels, play button and bottom bar to the video view, which
		// drives them during playback.
		mVideo.intitSettingVideo(mVideo, LiveVideoActivity.this, mSeekBar,
				mDurationTime, mPlay, mPlayTime, mBottomView);
		// Hides the overlay layer once the media is prepared.
		mVideo.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mps) {
				if (upper_layout != null)
					upper_layout.setVisibility(View.GONE);
			}
		});
		img_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					postShare();
				
			}
		});
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Three layouts by mode: both flags "1" give two tabs, 0/1 gives chat only, and anything
		// else gives image-text only; each branch sizes the indicator to one tab and builds the
		// buttons from the matching title array.
		if (liveinit.equals("1") && livecommunity.equals("1")) {// 图文直播和边看边聊都支持

			indicatorWidth = dm.widthPixels / tabTitle_all.length;
			android.view.ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
					.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,
					LiveVideoActivity.this);
			// Must be set before initNavigationHSV, which inflates the buttons with it.
			mInflater = LayoutInflater.from(LiveVideoActivity.this);
			initNavigationHSV(tabTitle_all);
		} else if (liveinit.equals("0") && livecommunity.equals("1")) {// 仅边看边聊
			indicatorWidth = dm.widthPixels / tabTitle_text.length;
			android.view.ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
					.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,
					LiveVideoActivity.this);
			mInflater = LayoutInflater.from(LiveVideoActivity.this);
			initNavigationHSV(tabTitle_text);
		} else {// 其他情况，仅图文直播
			indicatorWidth = dm.widthPixels / tabTitle_image.length;
			android.view.ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
					.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);

			mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,
					LiveVideoActivity.this);
			mInflater = LayoutInflater.from(LiveVideoActivity.this);
			initNavigationHSV(tabTitle_image);
		}

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 5 is above the two pages at most, so every page stays alive once made and its
		// fragment stays in mFragmentList.
		mViewPager.setOffscreenPageLimit(5);
		// Checks the first tab; the checked-change listener is attached later by setListener, so
		// this call only checks the button.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
	}
	
	private void initNavigationHSV(String[] tabTitles) {
		// Clears old buttons so that ids 0..n-1 line up with child indexes, which onCheckedChanged
		// relies on.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitles.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroupindex_item, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			// 1080 x 1812 screens get 12 sp and others 16 sp; the first button is then raised to
			// 18 sp as the selected tab.
			if (width == 1080 && height == 1812) {// 适配特定分辨率的机型
				rb.setTextSize(12);
			} else {
				rb.setTextSize(16);
			}

			if (i == 0) {
				rb.setTextSize(18);// 选中字体大
			}

			// The id equals the position, so a checked id maps straight to a child index and a
			// page number.
			rb.setId(i);
			rb.setText(tabTitles[i]);
			rb.setBackgroundResource(R.drawable.indexselect_title);
			// Each button is one indicator width wide, so the buttons and the indicator line up.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}
	
	/**
	 * 导航切换
	 */
	private void setListener() {
		
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();// 通过代码触发选中事件
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId doubles as the child index because initNavigationHSV sets each
						// id to its position.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// The checked tab gets 18 sp and the others 16 sp, whatever the screen
							// size.
							if(liveinit.equals("1")&&livecommunity.equals("1")){
								for (int i = 0; i < tabTitle_all.length; i++) {
									RadioButton checkRadioButton = (RadioButton) rg_nav_content
											.getChildAt(i);
									checkRadioButton.setTextSize(i == checkedId ? 18
											: 16);// 选中字体大小
								}
							}else if(liveinit.equals("0")&&livecommunity.equals("1")){
								for (int i = 0; i < tabTitle_text.length; i++) {
									RadioButton checkRadioButton = (RadioButton) rg_nav_content
											.getChildAt(i);
									checkRadioButton.setTextSize(i == checkedId ? 18
											: 16);// 选中字体大小
								}
							}
							else{
								for (int i = 0; i < tabTitle_image.length; i++) {
									RadioButton checkRadioButton = (RadioButton) rg_nav_content
											.getChildAt(i);
									checkRadioButton.setTextSize(i == checkedId ? 18
											: 16);// 选中字体大小
								}
							}							

							// Slides the indicator from where it last ended to the checked
							// button's left edge over 100 ms; fillAfter keeps it there, because
							// the view itself does not move.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							iv_nav_indicator.startAnimation(animation);

							// Moves the pager to the page with the same index as the checked
							// button.
							mViewPager.setCurrentItem(checkedId);
							// Stored as the start point of the next animation.
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							// 只有一个标签时没有第二个按钮
							RadioButton secondButton = (RadioButton) rg_nav_content.getChildAt(1);
							// Scroll target is 0 for the first two tabs, else the checked button's
							// left edge, minus the second button's left edge when there is one;
							// with two 540 px tabs either tab gives 0 - 540 = -540, and with one
							// tab nothing is subtracted.
							mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() : 0)
									- (secondButton != null ? secondButton.getLeft() : 0), 0);
						}
					}
				});


	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity first; playback is then stopped if running, and BackService
		// is stopped.
		super.onBackPressed();
		if (mVideo!=null&&mVideo.isPlaying()) {
			mVideo.stopPlayback();
		}
		Intent intent = new Intent(LiveVideoActivity.this, BackService.class);
		stopService(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_playIcon:
			//播放视频
			String path = liveInitBean.getData().getPlayUrl();
			if(IsNonEmptyUtils.isString(path)){
				mVideo.playVideo(path);
				img_playIcon.setVisibility(View.GONE);
				img_background.setVisibility(View.GONE);
				rl_video.setBackgroundColor(Color.parseColor("#000000"));
				// Once prepared, the video starts and its own background is made transparent so
				// the frames show through.
				mVideo.setOnPreparedListener(new OnPreparedListener() {
		            public void onPrepared(MediaPlayer mps) {
		            	mVideo.start();
		            	mVideo.setBackgroundColor(Color.parseColor("#00000000"));
		            }
		        });
				
			}
			break;
		case R.id.img_liveback:
			//按返回键
			if (mVideo!=null&&mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			Intent intent = new Intent(LiveVideoActivity.this, BackService.class);
			stopService(intent);
			finish();
			break;
		case R.id.play_btn:

			// Toggles by the player's current state; the icon then shows the action the next tap
			// will take.
			if (mVideo.isPlaying()) {
				mVideo.pause();
				play_btn.setImageBitmap(BitmapUtils.readBitMap(LiveVideoActivity.this,
						R.drawable.play_icon22));
			} else {
				mVideo.start();
				play_btn.setImageBitmap(BitmapUtils.readBitMap(
						LiveVideoActivity.this, R.drawable.pause_white22));
			}
			break;
		case R.id.screen_btn:

			// Leaving full screen shows the status bar again, returns to portrait and restores the
			// video area to screenHeight / 3 - 50.
			if (isFullScreen) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, screenHeight/3-50);
				rl_video.setLayoutParams(params);					
				isFullScreen = false;
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Width and height are the portrait size swapped, e.g. 1080 x 1920 becomes 1920 x
				// 1080 for landscape.
				LayoutParams params = new RelativeLayout.LayoutParams(screenHeight,
						screenWidth);
				rl_video.setLayoutParams(params);
				isFullScreen = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据没有缓存，第一次从网络加载出来
	 */
	protected void RequestNoDateCache(String url, String mRequestTag,
			final int code) {
		// Sends a fresh GET with a 5000 ms timeout and every cache flag off; only the parsed
		// network response is forwarded, together with code, to initDataNetOrNoCache, so callers
		// tell their requests apart by code.
		TimeController timeController = new TimeController();
		timeController.setTimeout(5000L);
		RequestCacheConfig cacheConfig = new RequestCacheConfig(false, false,
				false, false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url, mRequestTag,
				new RequestParams(), cacheConfig,
				new OnRequestListener<String>() {

					@Override
					public void onRequestPrepare(Request<?> request) {

					}

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {

					}

					@Override
					public void onRequestRetry(Request<?> request,
							int currentRetryCount,
							HttpException previousError) {
					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {

					}

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize,
							int currentFileIndex, File currentFile) {

					}

					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> headers, String result) {
					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> headers, String result) {

					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						initDataNetOrNoCache(result, code);
					}
					@Override
					public void onDone(Request<?> request,
							Map<String, String> headers, String result,
							DataType dataType) {

					}
				});
	}
	
	protected void initDataNetOrNoCache(String result, int code) {
		
	}
	
	@Override
	public void isNetWork(int netState) {
		// -1 means no network and shows the error bar; any other value hides it.
		if(netState==-1){
			ll_neterror.setVisibility(View.VISIBLE);
		}else{
			ll_neterror.setVisibility(View.GONE);
		}
	}
	
	// 分享
	private void postShare() {
		// The share window gets the live title; the model fills every text field with that same
		// title and links to the live page by liveId.
		SharePopupWindow share = new SharePopupWindow(this, 4, null, title,
				"");
		ShareModel model = new ShareModel();
		model.setImageUrl(img);
		model.setText(title);
		model.setTitle(title);
				model.setUrl("http://www.newsportal.example/wap/dhwap/tuwenzhibo.html?liveId="+liveInitBean.getData().getLiveId());
		model.setLanmuname(title);
		model.setPinlvname(title);
		model.setDestrtion(title);
		share.initShareParams(model);
		share.showShareWindow();
		// Shown at bottom center, anchored to the view with id sign.
		share.showAtLocation((View) findViewById(R.id.sign), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * ViewPager适配器
	 * 
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates the fragment for a position and appends it to mFragmentList, so the list
			// order follows the order in which the pager asks for pages; a position outside the
			// mode's switch returns null.
			Fragment fragment = null;
			if (liveinit.equals("1") && livecommunity.equals("1")) {// 图文直播和边看边聊都支持					
					switch (position) {
					case 0: // 图文直播	
						fragment = new ImageTextLiveFragment(LiveVideoActivity.this,liveInitBean);
						mFragmentList.add(fragment);
						break;
					case 1: // 边看边聊
						fragment = new LookWatchingFragment(LiveVideoActivity.this,liveInitBean);
						mFragmentList.add(fragment);
						break;
					}
			} else if (liveinit.equals("0") && livecommunity.equals("1")) {// 仅边看边聊				
					switch (position) {
					case 0: // 边看边聊				
						fragment = new LookWatchingFragment(LiveVideoActivity.this,liveInitBean);
						mFragmentList.add(fragment);
						break;
					}
			}
			else {
				switch (position) {
				case 0: // 图文直播
					fragment = new ImageTextLiveFragment(LiveVideoActivity.this,liveInitBean);
					mFragmentList.add(fragment);
					break;
				}		
			}
			return fragment;

		}

		@Override
		public int getCount() {
			// Must agree with initView's branches: 2 when both flags are "1", otherwise 1.
			int count =0;
			if(liveinit.equals("1")&&livecommunity.equals("1")){//图文直播和边看边聊都支持
				count = tabTitle_all.length;
			}else if(liveinit.equals("0")&&livecommunity.equals("1")){//仅边看边聊
				count = tabTitle_text.length;
			}
			else{//仅图文直播
				count = tabTitle_image.length;
			}
			return count;
		}
	}
	
}
