/*
 * Shows a paged list of programme entries loaded from the server, lets the user pick, pause,
 * resume and skip entries, and keeps a bottom play bar in step with MediaPlayService. Requests go
 * out through RequestNoDateCache; the callbacks parse the JSON into mList and post codes to
 * mHandler, which rebuilds the adapter, list height and bottom bar on the main thread. Playback
 * state is shared through FMApplication (play flag, position, playing flag) and static Configs
 * fields, which the service intents and RadioPlayActivity also carry. A receiver registered from
 * initBottom reacts to the actions bofangpositon and nextto, and onDestroy unregisters it.
 * Pull-down reloads page 1, while pull-up fetches the next page and appends it.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.adapter.FindDetailDemedListAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.request.interfaces.CollectCallBackInterface;
import com.rentelix.jwzt.request.interfaces.ExpandableListViewInterface;
import com.rentelix.jwzt.request.interfaces.ScrollViewListener;
import com.rentelix.jwzt.request.utils.TimeManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.ScrollExpandableListView;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.QuickScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 电台
 */
public class RadioStationFragment extends BaseFragment implements
		Handler.Callback, ScrollViewListener, ExpandableListViewInterface,
		CollectCallBackInterface {

	/**
	 * mHandler code posted by the image thread in initBottom once blur_drawable is set, so the
	 * background is applied on the main thread.
	 */
	private static final int NET_IMAGE_FINISH = 2;

	private View view;

	private QuickScrollView scrollView1;
	
	private ImageView xiayishou, img_gundong;

	private TextView textView5_bofangmingcheng;

	private ExpandableListView expandableListView1;

	private RelativeLayout rl_play, rl_visibilitigone, rl_bg;

	private RelativeLayout rl_fixed;
	/**
	 * mList is the current entry list: a full load replaces it, and paging appends mListMore to
	 * it. The adapter, the service intents and RadioPlayActivity all receive this list.
	 */
	private List<FindDetailBean> mList, mListMore;

	/**
	 * Index into mList of the selected entry; it is read with mList.get, so it must stay within
	 * 0..size-1.
	 */
	private int playPosition = 0;

	private int play_state = 1;

	// 设置图片缓存
	private ImageLoader imageLoader;
	private PullToRefreshLayout prf_programlist;

	private BitmapDrawable blur_drawable;

	// 设置分页的参数

	private int pageSize = 20;
	/**
	 * 1-based page number formatted into Configs.getDianTaiLiebiao. onRefresh resets it to 1 and
	 * onLoadMore increments it.
	 */
	private int currentPage = 1;
	private String shareUrl, nodePic, vodCount,versionName,version;
	private String isplay;// 播放状态
	/**
	 * true means the on-demand entry is paused, so the next play_check click resumes it.
	 * setVisibiliti and setrestart reset it to false.
	 */
	private boolean isChecked;
	// 底部播放按钮
	CheckBox play_check;
	private FMApplication alication;
	private LiulanLishiBuser liulan;
	private String xinghao,szImei;
	private LoginResultBean loginbean;
	private FindDetailBean findDetailBean;
	private boolean isJumpPlay;
	private FindDetailDemedListAdapter adapter;
	/**
	 * Stops one touch gesture on rl_play from opening RadioPlayActivity twice; ACTION_DOWN resets
	 * it.
	 */
	private boolean hasLaunched;// 判断有没有跳转activity

	private VelocityTracker mVelocityTracker;

	private Context mContext;

	/**
	 * The framework recreates fragments through a public no-argument constructor. onCreateView
	 * uses getActivity() for its context.
	 */
	public RadioStationFragment() {
		super();
	}

	public RadioStationFragment(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application-level fields are read before findView because the listeners it installs
		// use alication. initData runs last because its results reach mHandler, which touches the
		// views found here.
		view = inflater.inflate(R.layout.jiemuprogramdetails_activity,
				container, false);
		mList = new ArrayList<FindDetailBean>();
		imageLoader = ImageLoader.getInstance();
		alication = (FMApplication) getActivity().getApplication();
		loginbean = alication.getLoginResultBean();
		playflsg = alication.getPlayFlag();
		// 获取屏幕的高和宽
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// setShipei padding is chosen from the exact pair 720x1280 or 1080x1920 of these values.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		xinghao = Build.MODEL.trim();
		version = Build.VERSION.RELEASE;
		liulan = new LiulanLishiBuser(getActivity());
		findView();
		initData();
		return view;
	}



	@Override
	public void onPause() {
		super.onPause();
		// The StatService calls are paired with the fragment lifecycle, pause here and resume in
		// onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	private void findView(){
		scrollView1 = (QuickScrollView) view
				.findViewById(R.id.scrollView1);
		scrollView1.setScrollViewListener(this);

		rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
		rl_bg = (RelativeLayout)view.findViewById(R.id.rl_bg);
		// The play bar stays hidden until setVisibiliti or setVisibilitiTo shows it for a chosen
		// entry.
		rl_play.setVisibility(View.GONE);
		
		xiayishou = (ImageView) view.findViewById(R.id.imageView6);

		textView5_bofangmingcheng = (TextView) view
				.findViewById(R.id.textView5_bofangmingcheng);
		expandableListView1 = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);
		expandableListView1.setCacheColorHint(0);
		expandableListView1.setGroupIndicator(null);// 不要系统自带的箭头
		play_check = (CheckBox) view.findViewById(R.id.cb_play);
		play_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When live playback is active, a click switches to on-demand playback from entry
				// 0, because setVisibiliti(0) sets playPosition to 0 before the adapter is
				// updated.
				if (alication.getPlayFlag() == Configs.LivePlayLeiXing) {
					setVisibiliti(0);
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				} else {
					// Resume path: "restart" is sent to the service. Net type -1 only shows a
					// toast, 0 resumes only when getAllowPlay is true, and 1 always resumes; any
					// other value does nothing.
					if (isChecked) {
						isChecked = false;
						
						if (FMApplication.getNetType() == -1) {
							UserToast.toSetToast(getActivity(), "网络已断开");
						} else if(FMApplication.getNetType() == 0) {
							if(FMApplication.getAllowPlay()){
								alication.setPlayIsFlag(true);
								Configs.nowPlayUrl = mList.get(playPosition)
										.getPlayURL();
								isplay = "play";
								Intent intent = new Intent(getActivity(),
										MediaPlayService.class);
								intent.putExtra("Play_State", "restart");
								intent.putExtra("listData",
										(Serializable) mList);
								intent.putExtra("type",
										Configs.DemendPlayLeiXing);
								getActivity().startService(intent);
								MediaPlayService.controller = false;
								play_state = 0;
								adapter.setPlay(true);
								adapter.setShowPlay(playPosition);
							}
						}else if(FMApplication.getNetType() == 1){
							alication.setPlayIsFlag(true);
							isplay = "play";
							Configs.nowPlayUrl = mList.get(playPosition)
									.getPlayURL();
							Intent intent = new Intent(getActivity(),
									MediaPlayService.class);
							intent.putExtra("Play_State", "restart");
							intent.putExtra("listData",
									(Serializable) mList);
							intent.putExtra("type",
									Configs.DemendPlayLeiXing);
							getActivity().startService(intent);
							MediaPlayService.controller = false;
							play_state = 0;
							adapter.setPlay(true);
							adapter.setShowPlay(playPosition);
						}
					} else {
						// Pause path: it flips isChecked, clears the app's playing flag, sends
						// "pause" to the service and shows the paused state in the adapter.
						isChecked = true;
						alication.setPlayIsFlag(false);
						Configs.nowPlayUrl = mList.get(playPosition)
								.getPlayURL();
						isplay = "pause";
						Intent intent = new Intent(getActivity(),
								MediaPlayService.class);
						intent.putExtra("Play_State", "pause");
						intent.putExtra("listData", (Serializable) mList);
						MediaPlayService.controller = false;
						intent.putExtra("type", Configs.DemendPlayLeiXing);
						getActivity().startService(intent);
						play_state = 1;
						adapter.setPlay(false);
						adapter.setShowPlay(playPosition);
					}
				}

			}

		});
		rl_visibilitigone = (RelativeLayout) view
				.findViewById(R.id.rl_visibilitigone);
		rl_fixed = (RelativeLayout)view.findViewById(R.id.rl_fixed);
		
		img_gundong = (ImageView)view.findViewById(R.id.img_gundong);
		prf_programlist = (PullToRefreshLayout) view
				.findViewById(R.id.prf_programlist);
		prf_programlist.setOnRefreshListener(new MyListener());

		
		// Touches on the play bar open RadioPlayActivity. An upward move opens it with the open
		// animation, and a gesture that ends without that opens it on ACTION_UP. Returning true
		// consumes the events, so the MOVE and UP events keep arriving.
		rl_play.setOnTouchListener(new View.OnTouchListener() {
			float yDown = 0;
			float yMove = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yDown = event.getRawY();
					hasLaunched = false;
					break;
				case MotionEvent.ACTION_MOVE:
					yMove = event.getRawY();
					int scrollY = (int) (yMove - yDown);
					int vsVelocity = getScrollVelocity();
					// Screen Y grows downward, so a negative Y velocity means the finger is moving
					// up; hasLaunched lets this fire once per gesture.
					if(vsVelocity < 0){
						if(!hasLaunched){
							toRadioPlayActivity();
							getActivity().overridePendingTransition(R.anim.activity_open, 0);
							hasLaunched = true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// The tracker is released at the end of each gesture; createVelocityTracker
					// obtains a new one on the next event.
					recycleVelocityTracker();
					if(!hasLaunched){
						toRadioPlayActivity();
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		// 底部界面
		expandableListView1
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A group click selects and starts that entry. If a user is logged in, it
						// also posts the Share_Jifen URL with the user ID and "listenProgram", and
						// both response handlers are empty. Returning false keeps the list's own
						// expand/collapse handling.
						playPosition = groupPosition;
						setVisibiliti(groupPosition);
						
						if (loginbean != null) {
							String url = String.format(Configs.Share_Jifen,
									loginbean.getUserID(), "listenProgram");
							String cacheKey_img = url + "get";
							System.out.println("cacheKey" + cacheKey_img);
							AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
							client.post(url, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});
						}
						return false;
					}
				});

		xiayishou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// It advances only while a later entry exists; for example, with 5 entries and
				// position 4, nothing happens.
				if (playPosition < mList.size() - 1) {
					playPosition = playPosition + 1;
					setVisibiliti(playPosition);
				}
			}
		});
		
	}
	
	/**
	 * Builds a new adapter over the current mList with shareUrl and nodePic, passing this fragment
	 * twice as its callbacks. It stores the measured list height that setShipei later adds padding
	 * to.
	 */
	private void initView() {

		adapter = new FindDetailDemedListAdapter(getActivity(), mList, this,
				this, shareUrl, nodePic);// 创建适配器
		expandableListView1.setAdapter(adapter);// 设置适配器
		adapter.notifyDataSetChanged();
		expandableListViewHeight = ScrollExpandableListView
				.setListViewHeightBasedOnChildren(expandableListView1);

	}

	private int screenHeight, screenWidth;

	/**
	 * The height is the measured list height plus elHeight*50 px. For example, 1200 + 5*50 gives
	 * 1450.
	 */
	private void setShipei(int elHeight) {
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, expandableListViewHeight + elHeight
						* 50);
		expandableListView1.setLayoutParams(imagebtn_params);

	}

	/**
	 * 倒序排列列表
	 */
	private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
		// Returns a new list in reverse order, so [a,b,c] becomes [c,b,a]. It returns null, not an
		// empty list, when IsNonEmptyUtils.isList rejects the input.
		List<FindDetailBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list = new ArrayList<FindDetailBean>();
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
			return list;
		}
		return list;
	}

	private int expandableListViewHeight;

	private boolean isPaiXu;

	private int playflsg;

	/**
	 * Main-thread dispatcher for the background callbacks: 0 rebuilds the list and bottom bar, 1
	 * starts the service, NET_IMAGE_FINISH sets the blurred background, 3 appends a page, 4
	 * refreshes only the bottom bar, 40 shows a credit toast, and 11 and 46 close the loading
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// It scrolls to the top both before the rebuild and again after layout through
				// post, so the new content does not leave the view scrolled down.
				scrollView1.smoothScrollTo(0, 0);
				initView();
				initBottom();
				scrollView1.post(new Runnable() {
					public void run() {
						scrollView1.smoothScrollTo(0, 0);
					}
				});

				break;

			case 1:
				startService();
				break;
			case NET_IMAGE_FINISH:
				rl_bg.setBackground(blur_drawable);
				break;

			case 3:// 分页的刷新后设置数据
				if (adapter != null) {
					int listSize = mList.size();
					// It appends the new page, then re-measures and pads the list. The padding is
					// 5*50=250 px at 720x1280, 350 px at 1080x1920 and 200 px otherwise.
					mList.addAll(mListMore);
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
					expandableListViewHeight = ScrollExpandableListView
							.setListViewHeightBasedOnChildren(expandableListView1);
					if(screenHeight == 1280 && screenWidth == 720){
						setShipei(5);
					}else if(screenHeight == 1920 && screenWidth == 1080){
						setShipei(7);
					}else{
						setShipei(4);
					}
				}
				break;
			case 4:

				initBottom();
				break;
			case 40:
				// msg.obj is the "+n" or "-n" string built in toDealWithSum.
				UserToast.showImageToast(getActivity(), msg.obj.toString());
				break;
			case 11:
				dismisLoadingDialog();
				break;
				
			case 46:
				dismisLoadingDialog();
				break;
			default:
				break;
			}

		}
	};

	private boolean isRegistered;

	/**
	 * bofangpositon moves the selection to the broadcast index (default 0), updating the adapter,
	 * the title and the application's position. nextto advances only when a later entry exists,
	 * then plays it through setVisibiliti.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bofangpositon")) {
				int bofangpositon = intent.getIntExtra("bofangpositon", 0);
				playPosition = bofangpositon;
				adapter.setShowPlay(bofangpositon);
				System.out.println("bofangpositonrtt" + bofangpositon);
				textView5_bofangmingcheng.setText(mList.get(bofangpositon)
						.getName());

				alication.setPlayposition(bofangpositon);
			} else if (intent.getAction().equals("nextto")
					&& playPosition < mList.size() - 1) {
				playPosition += 1;
				setVisibiliti(playPosition);
			}

		}
	};

	/**
	 * Before starting the service with "play", it publishes the selected entry's file ID, URL and
	 * name into static Configs fields. The network gating matches the play_check resume path: -1
	 * shows a toast, 0 depends on getAllowPlay, and 1 always plays.
	 */
	private void startService() {
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(getActivity(), "网络已断开");
		} else if(FMApplication.getNetType() == 0) {
			if(FMApplication.getAllowPlay()){
				Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
				Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
				Configs.notifycationName = mList.get(playPosition).getName();
				Intent intent = new Intent(getActivity(), MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", playPosition);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("listData", (Serializable) mList);
				getActivity().startService(intent);
				MediaPlayService.controller = false;
			}
		} else if(FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
			Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
			Configs.notifycationName = mList.get(playPosition).getName();
			Intent intent = new Intent(getActivity(), MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", playPosition);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("listData", (Serializable) mList);
			getActivity().startService(intent);
			MediaPlayService.controller = false;
		}

	}
	
	@SuppressLint("NewApi")
	private void initBottom() {
		// The position is taken from FMApplication, so the title reflects whatever entry the
		// application last recorded. The size check keeps get() within the list.
		playPosition = alication.getPlayposition();
		if (mList.size() > playPosition) {
			textView5_bofangmingcheng.setText(mList.get(playPosition).getName());

		}

		// The disk drawable covers the loading, empty-URI and failure cases; the image is cached
		// in memory and on disk and drawn with rounded corners of radius 80.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.disk)
		.showImageForEmptyUri(R.drawable.disk)
		.showImageOnFail(R.drawable.disk)
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(80)) 
		.build();
		imageLoader.displayImage(nodePic, img_gundong, options);
		
		// The bitmap is downloaded off the main thread, and the result goes back through
		// NET_IMAGE_FINISH because views may only be touched on the main thread. Nothing is
		// fetched when nodePic is null.
		new Thread() {
			public void run() {
				if (nodePic != null) {
					Bitmap bg = BitmapUtils.returnBitMap(nodePic);
					blur_drawable = new BitmapDrawable(bg);
					
					mHandler.sendEmptyMessage(NET_IMAGE_FINISH);
				}
			};
		}.start();
		// Registers the broadcast receiver. It runs each time initBottom does, but registers only
		// once.
		setLoading();
	}

	/**
	 * Requests the page currentPage with Configs.findThreeCode; that code's branch in
	 * initDataNetOrNoCache also reads shareUrl, nodePic and vodCount. Without a network it only
	 * shows a toast.
	 */
	private void initData() {
		// 获取数据
		if (IsNonEmptyUtils.isNet(getActivity())) {
			showLoadingDialog(getActivity(), "", "");
			String cacheKey_img = String.format(Configs.getDianTaiLiebiao,
					currentPage, pageSize);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.findThreeCode);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Always requests page 1, so a pull-down refresh replaces mList; currentPage is reset by the
	 * caller.
	 */
	private void initDataNoCache() {
		// 获取数据
		if (IsNonEmptyUtils.isNet(getActivity())) {
			showLoadingDialog(getActivity(), "", "");
			String cacheKey_img = String.format(Configs.getDianTaiLiebiao, 1,
					pageSize);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.findThreeCode);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Uses currentPage after onLoadMore has incremented it. Configs.findProgramMoreCode routes the
	 * result to mListMore and handler code 3, which appends it.
	 */
	private void initDataMoreNoCache() {
		// 获取数据
		if (IsNonEmptyUtils.isNet(getActivity())) {
			showLoadingDialog(getActivity(), "", "");

			String cacheKey_img = String.format(Configs.getDianTaiLiebiao,
					currentPage, pageSize);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.findProgramMoreCode);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * It unregisters only if setLoading registered the receiver, and clearing isRegistered makes a
	 * repeated call harmless.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null && isRegistered) {
			getActivity().unregisterReceiver(receiver);
			isRegistered = false;
		}
	}

	private int top;

	/**
	 * rl_visibilitigone is shown once the scroll offset passes rl_fixed's top. For example, with a
	 * top of 300, y 301 shows it and y 300 hides it.
	 */
	@Override
	public void onScrollChanged(QuickScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (rl_fixed != null) {
			top = rl_fixed.getTop();
			if (y > top) {
				rl_visibilitigone.setVisibility(View.VISIBLE);
			} else {
				rl_visibilitigone.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// The loading dialog closes through code 11 after 1 s, while parsing goes ahead at once.
		mHandler.sendEmptyMessageDelayed(11, 1000);
		setData(result, code);

	}

	/**
	 * Only code 220 is parsed here. The response must be a JSON array whose first element has a
	 * "vod" array, which replaces mList, and the rebuild message 0 is sent only when the parsed
	 * list is non-empty.
	 */
	private void setData(String result, int code) {
		if (code == 220) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (mList != null && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}


	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// A failed request only schedules the loading dialog to close after 1 s.
		mHandler.sendEmptyMessageDelayed(11, 1000);

	}

	/**
	 * Accordion behaviour: the given group is expanded and every other group collapsed. The height
	 * padding is 200 px, except for the last group on 720x1280 (250 px) and 1080x1920 (350 px).
	 */
	@Override
	public void setExpand(final int position) {
		for (int i = 0; i < mList.size(); i++) {// 遍历所有的组
			if (i == position) {
				expandableListView1.expandGroup(i);// 展开
				
					if (i == mList.size() - 1) {
						if (screenHeight == 1280 && screenWidth == 720) {
							setShipei(5);
						} else if (screenHeight == 1920 && screenWidth == 1080) {
							setShipei(7);
						} else {
							setShipei(4);
						}
					} else {
						setShipei(4);
					}
			} else {
				expandableListView1.collapseGroup(i);
			}
		}
	}

	@Override
	public void setcollapse(int position) {
		expandableListView1.collapseGroup(position);

	}

	/**
	 * Both actions end the pull indicator after a fixed 2 s, whatever the request's outcome.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			currentPage = 1;
			initDataNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The page number goes up before the request, and nothing shown here lowers it again
			// if the request fails.
			currentPage++;
			initDataMoreNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * 显示当前的播放界面
	 * 
	 * @param position
	 */
	@Override
	public void setVisibiliti(int position) {
		// Main entry for playing an entry. It records the on-demand flag, the list, the position
		// and the playing flag in FMApplication, updates the next-button image, shows and
		// highlights the entry, sets the title and starts the service through handler code 1. For
		// logged-in users it then applies the "listenProgram" credit rule.
		isChecked = false;
		TimeManager.getInstance().setmContext(getActivity());
		playPosition = position;
		alication.setPlayFlag(Configs.DemendPlayLeiXing);
		alication.setDemendplaylist(mList);
		alication.setPlayposition(position);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1);
		// The last entry gets the kuaijin2 background, since there is nothing after it.
		if (position != mList.size() - 1) {

			xiayishou.setBackgroundResource(R.drawable.kuaijin_selector);

		} else {

			xiayishou.setBackgroundResource(R.drawable.kuaijin2);
		}

		rl_play.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.setPlay(true);
			adapter.notifyDataSetChanged();
		}

		if (mList.size() > 0 && mList.size() > playPosition) {
			textView5_bofangmingcheng.setText(mList.get(playPosition).getName());

		}
		mHandler.sendEmptyMessage(1);
		if (loginbean != null && loginbean.getUserID() != null) {
			String action = "listenProgram";
			toDealWithSum(action, 1);
		}

	}

	@Override
	public void setrestart(int position) {
		
		// Resumes the entry at position with "restart", marks it as playing and clears the paused
		// toggle. Unlike setVisibiliti, it does not change FMApplication's list or position.
		isChecked = false;

		alication.setPlayIsFlag(true);
		Configs.nowPlayUrl = mList.get(position).getPlayURL();
		isplay = "play";
		Intent intent = new Intent(getActivity(), MediaPlayService.class);
		intent.putExtra("Play_State", "restart");
		intent.putExtra("listData", (Serializable) mList);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		getActivity().startService(intent);
		MediaPlayService.controller = false;
		play_state = 0;
		adapter.setPlay(true);
		adapter.setShowPlay(position);

	}

	/**
	 * 显示当前的播放界面
	 * 
	 * @param position
	 */
	public void setVisibilitiTo(int position) {
		// Shows the bar for position in the paused state without starting the service; at the last
		// entry the next button is also made unclickable.
		adapter.setPlay(false);
		playPosition = position;
		if (position != mList.size() - 1) {
			xiayishou.setClickable(true);
			xiayishou.setImageResource(R.drawable.kuaijin);
		} else {
			xiayishou.setClickable(false);
			xiayishou.setImageResource(R.drawable.kuaijin2);
		}

		rl_play.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
		textView5_bofangmingcheng.setText(mList.get(playPosition).getName());

		play_check.setBackgroundResource(R.drawable.pause_white2);
		play_check.setChecked(false);
	}

	/**
	 * Moves the adapter's playing highlight to position and redraws; it does nothing before
	 * initView has created the adapter.
	 */
	private void setShowPlay(int position) {
		if (adapter != null) {
			adapter.setShowPlay(position);
			adapter.notifyDataSetChanged();
		}
	}

	public void setLoading() {
		// isRegistered makes registration happen once even though initBottom calls this on every
		// rebuild.
		if (receiver != null && !isRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("bofangpositon");
			filter.addAction("nextto");
			getActivity().registerReceiver(receiver, filter);
			isRegistered = true;
		}
		
	}




	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks the message as unhandled; mHandler dispatches through its own
		// handleMessage override instead.
		return false;
	}

	/**
	 * Obtains a tracker on first use and feeds it every event of the gesture.
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	public void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private int getScrollVelocity() {
		// A unit of 1000 gives the velocity in pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return velocity;
	}
	
	/**
	 * The extras carry the selected index as "bean", the entry's name, actor and download value,
	 * nodePic, the fixed parentId, shareUrl and the whole list.
	 */
	private void toRadioPlayActivity(){
		isJumpPlay = true;
		Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
		intent.putExtra("bean", playPosition);
		intent.putExtra("lanmutitle", mList.get(playPosition).getName());
		intent.putExtra("img", nodePic);
		intent.putExtra("zhuchiren", mList.get(playPosition).getActor());
		intent.putExtra("parentId", "611");
		intent.putExtra("downLoad", mList.get(playPosition).getDownload());
		// The application's playing flag decides the "isplay" extra and isJumpPlay.
		if (alication.isPlayIsFlag()) {
			intent.putExtra("isplay", "play");
			isJumpPlay = true;
			alication.setPlayIsFlag(true);
		} else {
			intent.putExtra("isplay", "pause");
			isJumpPlay = false;
			alication.setPlayIsFlag(false);
		}
		intent.putExtra("shareurl", shareUrl);
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
	}

	/**
	 * 点击收藏按钮收藏回调方法
	 * 
	 * @param bean
	 */
	@Override
	public void setAddCollect(FindDetailBean bean) {
		// Keeps the bean, then requests the add using the bean's file ID.
		this.findDetailBean = bean;
		addCollect(bean.getFileID());
	}

	@Override
	public void setCanncelCollect(FindDetailBean bean) {
		this.findDetailBean = bean;

	}

	/**
	 * @param BBSID
	 *            添加收藏
	 */
	private void addCollect(String BBSID) {
		// The login bean is read again because the user may have logged in after onCreateView.
		// With no user it shows a toast and opens LoginActivity; otherwise it formats
		// Configs.addGuanzhuUrl with the user ID, "4" and BBSID.
		loginbean = alication.getLoginResultBean();
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.addGuanzhuUrl, userId, "4",
					BBSID);
			if (IsNonEmptyUtils.isNet(getActivity())) {
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(getActivity(), getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(getActivity(), "请先登录");
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Parsing is shared with initDataOnSuccess through setData.
		setData(result, code);

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// The loading dialog closes through code 46 after 2 s, whichever branch runs.
		mHandler.sendEmptyMessageDelayed(46, 2000);
		if (code == 220) {

			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (mList != null && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}else if (code == Configs.findProgramMoreCode) {
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			String coid = JSON.parseObject(resuly).getString("vod");
			// The next page goes into mListMore, and handler code 3 appends it only when it is
			// non-empty.
			mListMore = JSON.parseArray(coid, FindDetailBean.class);
			if (mListMore != null && mListMore.size() > 0) {
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		}else if (code == Configs.findThreeCode) {
			// When the list is empty, code 4 still refreshes the bottom bar, which loads nodePic
			// and registers the receiver.
			mHandler.sendEmptyMessageDelayed(11, 1000);
			JSONArray array = JSON.parseArray(result);
			String resuly = array.get(0).toString();
			JSONObject jsonObject = JSON.parseObject(resuly);
			shareUrl = jsonObject.getString("shareUrl");
			nodePic = jsonObject.getString("nodePic");
			vodCount = jsonObject.getString("vodCount");
			String coid = jsonObject.getString("vod");
			mList = JSON.parseArray(coid, FindDetailBean.class);
			if (mList != null && mList.size() > 0) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}

	}

	/**
	 * @param isAnimotion
	 * @param playposition
	 *            播放位置
	 */
	public void setAnimotion(boolean isAnimotion, int playposition) {
		// Outside live playback, it syncs the adapter highlight and play_check to FMApplication's
		// playing flag at playPosition.
		if (alication.getPlayFlag() != Configs.LivePlayLeiXing) {
			if (alication.isPlayIsFlag()) {
				if (adapter != null) {
					adapter.setPlay(true);
					adapter.setShowPlay(playPosition);
				}
				if (play_check != null) {
					play_check.setChecked(true);
				}
			} else {
				if (adapter != null) {
					adapter.setPlay(false);
					adapter.setShowPlay(playPosition);
				}
				if (play_check != null) {
					play_check.setChecked(false);
				}
			}
		}

	}

	/**
	 * Selects and plays the given entry, the same as tapping its group.
	 */
	public void setDemondPlayData(int mplayPosition) {
		playPosition = mplayPosition;
		setVisibiliti(playPosition);
	}

	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {// ss不为0时提示积分变化并计数
		if (loginbean != null && loginbean.getPoint() != null
				&& !loginbean.getPoint().equals("null")) {
			CreditRuleDBuser creditRule = new CreditRuleDBuser(getActivity());
			List<CreditRuleBean> credit = creditRule.listByUserId(action);

			if (credit != null && credit.size() > 0) {
				// new Integer throws NumberFormatException when any of these stored strings is not
				// numeric.
				int alearydone = new Integer(credit.get(0).getDone());
				int ydone = new Integer(credit.get(0).getAlreadyDone());
				int max = new Integer(credit.get(0).getMaxTime());
				if (alearydone + ydone < max) {
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint());
					int rewardnum = new Integer(credit.get(0).getRewardNum());
					if (rewardtype.equals("1")) {// 增加
						point += rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone += 1;
						}
					} else {// 减少
						point -= rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							mHandler.sendMessage(msg);
							alearydone += 1;
						}
					}
					loginbean.setPoint(point + "");
					creditRule.update(credit.get(0), alearydone + ydone);

					
					// After updating locally, it reports to Share_Jifen with "listenProgram" when
					// online; offline it only shows a toast.
					if (IsNonEmptyUtils.isNet(getActivity())) {
						String is_code_right = String.format(Configs.Share_Jifen, loginbean.getUserID(), "listenProgram");
						RequestNoDateCache(is_code_right, is_code_right + "get", 1234521);
					} else {
						UserToast.toSetToast(getActivity(), getResources().getString(R.string.noNetWork));
					}
					
					return true;

				} else {
					return false;
				}
			}
		}
		return false;
	}
}
