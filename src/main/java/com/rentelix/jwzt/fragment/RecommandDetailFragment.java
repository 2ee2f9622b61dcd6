/*
 * Builds the recommendation page. When the view is created it fires several cached requests, and
 * setData parses each response by its request code into RecommendBean lists. It then posts a
 * message to handler, which builds the banner, the two grids and the two height-expanded lists on
 * the main thread. Every tapped item goes through typeJump, which either opens an activity
 * directly or issues a follow-up request (codes 10002 and 10011) whose response becomes a
 * navigation message. Fields such as nodeid and findnames carry the tapped column from typeJump to
 * that later message. Starting radio playback writes shared play state into FMApplication and
 * Configs before the service and the player activity start.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.CommunityActivity;
import com.rentelix.jwzt.activity.InteractLiveActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.PengyouActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.activity.ShowNewsDetailsActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.activity.WaiLianActivity;
import com.rentelix.jwzt.activity.WenBoHuiDetailActivity;
import com.rentelix.jwzt.activity.WenHualvyouActivity;
import com.rentelix.jwzt.activity.YangGuangZhengwuActivity;
import com.rentelix.jwzt.activity.ZhangShangxinxiActivity;
import com.rentelix.jwzt.adapter.FirstRecommandBannerAdapter;
import com.rentelix.jwzt.adapter.RecommandBannerAdapter;
import com.rentelix.jwzt.adapter.RecommdeMiddleGridViewAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommuniTypeBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.request.interfaces.MyViewPageInterface;
import com.rentelix.jwzt.request.utils.TimeManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.DensityUtil;
import com.rentelix.jwzt.untils.GlideImageLoader;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.QuickScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐二级界面
 * 
 * */

@SuppressLint("ValidFragment")
public class RecommandDetailFragment extends BaseFragment implements
		View.OnClickListener, MyViewPageInterface {
	private View view;
	/**
	 * Page size sent with each load-more request; together with pageIndex it fills the two format
	 * slots of Configs.Url_Home_Xiao_hengtu.
	 */
	private static final int pageSize = 20;
	/**
	 * Starts at 1 and is incremented before each load-more request, so the first load-more asks
	 * for page 2; refreshing does not reset it.
	 */
	private int pageIndex = 1;
	private Intent intent;
	/**
	 * Static, so the banner entries are shared by every instance of this fragment and outlive the
	 * view. They are set from foucsImgList when a non-empty banner response arrives and read by
	 * initTitleView and the banner click listener.
	 */
	private static List<RecommendBean> listPerson1;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader;
	private int mHeight;
	private LinearLayout ll_;
	// 屏幕的宽
	private int screenWidth;
	// 适配并赋值数据
	private RecommdeMiddleGridViewAdapter adapter, adapter_dibu;
	/**
	 * middle_grid shows redommndRadioList and dibu_discover shows dibuRadioList; both send taps to
	 * typeJump.
	 */
	private GridView middle_grid, dibu_discover;
	private List<RecommendBean> redommndRadioList, dibuRadioList;
	private int indexPage;

	private RecommandBannerAdapter commListAdapter;

	private ListView lv_strip1, lv_strip2;
	private FirstRecommandBannerAdapter rbAdapter, rbAdapter2;
	private RecommandFamousAdapter rfAdapter;
	/**
	 * Entries of the first strip list, lv_strip1, filled from request code 1000.
	 */
	private List<RecommendBean> smallRecommndHengTuList;

	/**
	 * Banner entries parsed from code 100; setClickPosition indexes into this list directly.
	 */
	private List<RecommendBean> foucsImgList;
	private int currentItem;
	private Object mRequestTag = this;
	private Context mContext;
	private Banner banner;

	/** 初始化滚动视图数据 **/
	private List<String> titleString;
	private List<String> titleUrl;
	private int lvposition;
	private int mPointWidth;
	private int mWidth;
	/**
	 * Width of one grid cell: the screen width minus 12 dp, split into three columns.
	 */
	private int width_item;
	@SuppressWarnings("unused")
	private QuickScrollView psv;
	// 准备最初的数据列表
	private List<RecommendBean> dibulist;
	/**
	 * Frequency entries from a code 10001 response; message 110 reads only the first element.
	 */
	private List<FrequencyBean> findList;
	private FMApplication apps;
	/**
	 * Column entries from a code 10011 response; toIntent copies only the first one.
	 */
	private List<FindListBean> mlistbean;
	/**
	 * nodeid and findnames hold the tapped column's id and title from the moment typeJump issues a
	 * 10002 request until message 200 or 210 opens the matching activity.
	 */
	private String nodeid;

	/**
	 * Playback list handed to the player and MediaPlayService; message 110 appends to it, and
	 * startService and the player read its element at index 0.
	 */
	private List<FindDetailBean> mList;
	private String findnames;
	private List<FrequencyBean> listfrequency;

	/**
	 * onCreateView reads mContext and the image options are built here; the no-argument one passes
	 * a null context, which onCreateView replaces with the host activity.
	 */
	public RecommandDetailFragment(Context context) {
		mContext = context;
		// One placeholder image serves for loading, for an empty URI and for failure; loaded
		// images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
	}

	public RecommandDetailFragment() {
		this((Context) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A fragment created through the no-argument constructor has no context yet, so the host
		// activity is used; every later intent, toast and system service lookup goes through
		// mContext.
		if (mContext == null) {
			mContext = getActivity();
		}
		// 获得屏幕宽度
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// Example: on a 1080 px wide display where 12 dp is 36 px, each cell is (1080 - 36) / 3 =
		// 348 px wide.
		width_item = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(
				mContext, 12)) / 3;
		view = inflater.inflate(R.layout.recommand_tolayout, container, false);
		apps = (FMApplication) getActivity().getApplication();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		dibuRadioList = new ArrayList<RecommendBean>();
		dibulist = new ArrayList<RecommendBean>();
		findList = new ArrayList<FrequencyBean>();
		mList = new ArrayList<FindDetailBean>();
		mlistbean = new ArrayList<FindListBean>();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// findView must run before initData, because initData attaches a listener to lv_strip1,
		// which findView looks up; the requests go out last so the views exist when responses
		// arrive.
		findView();
		initData();
		initrequestdata();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the analytics SDK can track this page's visible
		// period.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}// 统计组件

	private void initViewFoucs() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		banner = (Banner) view.findViewById(R.id.banner);
		// The height follows a 16:9 ratio with integer division: a 1080 px wide screen gives 1080
		// / 16 = 67, times 9 = 603 px.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				((mWidth / 16) * 9));
		banner.setLayoutParams(lp);
		// initTitleView fills the banner resolved above, so it has to run after the lookup.
		initTitleView();
	}

	private void initmiddleview() {

		// A new adapter is built on each message 3 from the most recently parsed list.
		adapter = new RecommdeMiddleGridViewAdapter(getActivity(),
				redommndRadioList);
		middle_grid.setAdapter(adapter);
		// The listener reads redommndRadioList at tap time, so a list replaced by a later response
		// is the one indexed.
		middle_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入二级页面
				typeJump(redommndRadioList, position);

			}
		});

	}

	/**
	 * Pull-to-refresh container; its listener re-issues the page requests, and the banner's touch
	 * listener disables it during horizontal swipes.
	 */
	PullToRefreshLayout scrollView;

	private void findView() {

		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_recomm_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		// Inner scroll view; the banner asks it not to intercept touches while a horizontal swipe
		// is in progress.
		psv = (QuickScrollView) view.findViewById(R.id.psv);
		lv_strip1 = (ListView) view.findViewById(R.id.lv_strip1);
		lv_strip2 = (ListView) view.findViewById(R.id.lv_strip2);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		int screenHeight = (int) (screenWidth * 0.45);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		middle_grid = (GridView) view.findViewById(R.id.middle_discover);
		dibu_discover = (GridView) view.findViewById(R.id.dibu_discover);

		// 瘾推点击监听
		dibu_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// dibuRadioList is read when the tap happens, so the list stored by the latest
				// code 2000 response is the one indexed.
				typeJump(dibuRadioList, position);
			}
		});
		lv_strip2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row positions in lv_strip2 index dibulist, the list its adapter was built from
				// in message 11.
				typeJump(dibulist, position);

			}
		});

		ll_ = (LinearLayout) view.findViewById(R.id.ll_);
		ll_.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});

	}

	public void initData() {

		// lv_strip1 is backed by smallRecommndHengTuList, so the tapped row index selects the same
		// entry in the list.
		lv_strip1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				typeJump(smallRecommndHengTuList, arg2);

			}
		});

	}

	/**
	 * X coordinate at the last ACTION_DOWN on the banner, used to tell a horizontal swipe from a
	 * tap or a vertical drag.
	 */
	float mLastX;

	/**
	 * 开启相关跳转
	 * 
	 * @param list
	 * @param position
	 * */
	private void typeJump(List<RecommendBean> list, int position) {
		// 如果集合不为空，则跳转协议
		if (IsNonEmptyUtils.isList(list)) {
			// 在首先获取id进行判断，
			String id = list.get(position).getId().trim();
			// getId() is trimmed above, so a null id throws; type and title are later compared
			// with equals, so they must be non-null whenever a branch reaches them.
			String newAttr = list.get(position).getNewsAttr();
			// 对类型进行判断
			String type = list.get(position).getType();
			// 对标题进行判断
			String name = list.get(position).getTitle();
			// 首先对id进行非空比较
			if (IsNonEmptyUtils.isString(id)) {
				// Reset on every tap with a non-blank id; only the column lookups for 掌上信息 and id
				// 979 set it back to true.
				Configs.showbaoliao = false;
				// The checks run in order: the fixed ids 110, 1003 and 1000 win over type and
				// title, and the title tests such as 新闻资讯 or 听广播 come before the generic checks
				// for types 20, 11, 10, 30 and 3.
				if (id.equals("110")) {
					Intent intent = new Intent(mContext,
							WenBoHuiDetailActivity.class);
					intent.putExtra("findname", "文博会");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1003")) {
					Intent intent = new Intent(mContext,
							WenHualvyouActivity.class);
					intent.putExtra("findname", list.get(position).getTitle());
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1000")) {
					// 阳光政务
					Intent intent = new Intent(mContext,
							YangGuangZhengwuActivity.class);
					intent.putExtra("findname", "阳光政务");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (type.equals("3") && name.equals("掌上信息")) {
					// 二级列表界面

					String cacheKey_img = Configs.getFindColumUrl + id + "get";
					// The column lookup below uses code 10002. setData then posts 200 when the
					// column has sub-entries, opening ZhangShangxinxiActivity, or 210 otherwise,
					// opening NewsListActivity; both read the nodeid and findnames stored after
					// the call.
					Configs.showbaoliao = true;
					RequestNoDateCache(Configs.getFindColumUrl + id,
							cacheKey_img, 10002);
					nodeid = id;
					findnames = list.get(position).getTitle();
				} else if (type.equals("3") && id.equals("979")) {

					String cacheKey_img = Configs.getFindColumUrl + id + "get";
					Configs.showbaoliao = true;
					RequestNoDateCache(Configs.getFindColumUrl + id,
							cacheKey_img, 10002);
					nodeid = id;
					findnames = list.get(position).getTitle();

				} else if (name.equals("新闻资讯")) {
					// 进新闻界面
					((JiTingMainActivity) getActivity()).setNewsZixun();
				} else if (name.equals("看电视") || name.equals("广播电视")) {
					((JiTingMainActivity) getActivity()).toSetGroderZhibo();
				} else if (name.equals("听广播")) {
					// 进广播电台界面
					String cacheKey_img = Configs.geteight + "get";
					// Code 10011 is handled only in initDataNetOrNoCache, where a non-empty
					// FindListBean list leads to message 1110 and toIntent.
					RequestNoDateCache(Configs.geteight, cacheKey_img, 10011);
				} else if (name.equals("971电台")) {
					((JiTingMainActivity) getActivity()).toSetRadio();
				} else if (type.equals("20")) {
					// Types 20 and 11 both open SignH5Activity with the same url, title and img
					// extras, while type 10 opens WaiLianActivity with those same three extras.
					Intent intent = new Intent(mContext, SignH5Activity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);

				} else if (type.equals("11")) {
					Intent intent = new Intent(mContext, SignH5Activity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);

				} else if (type.equals("10")) { // 第三方
					// 进入h5
					Intent intent = new Intent(mContext, WaiLianActivity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);
				} else if (type.equals("30")) {
					// 进入互动直播
					Intent intent = new Intent(mContext,
							InteractLiveActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);

				} else if (type.equals("3")) {
					// Generic type 3: id 1019 opens PengyouActivity directly, and any other id
					// goes through the same 10002 column lookup as above, but with showbaoliao
					// left false.
					Configs.showbaoliao = false;
					if (id.equals("1019")) {
						// 互动空间
						Intent intent1 = new Intent(mContext,
								PengyouActivity.class);
						intent1.putExtra("typeid", "1019");
						intent1.putExtra("findname", "互动空间");
						startActivity(intent1);

					} else {
						String cacheKey_img = Configs.getFindColumUrl + id
								+ "get";
						RequestNoDateCache(Configs.getFindColumUrl + id,
								cacheKey_img, 10002);
						nodeid = id;
						findnames = list.get(position).getTitle();
					}

				} else {
					// 在进行分类，看属于什么。图文，视频，图集
					String ids[] = list.get(position).getId().split(",");
					// The id holds comma-separated parts: for "12,345" the video branch passes
					// nodeid "12" and newsid "345". The analytics calls below also read ids[1], so
					// every id reaching this branch needs at least two parts.
					if (newAttr.equals("0")) {
						Intent intentTuwen = new Intent(getActivity(),
								ShowNewsDetailsActivity.class);
						intentTuwen.putExtra("ids", list.get(position).getId());
						// The whole RecommendBean travels as an intent extra, so the type must be
						// Serializable or Parcelable.
						intentTuwen.putExtra("bean", list.get(position));
						startActivity(intentTuwen);

					} else if (newAttr.equals("1")) {
						Intent intentVideo = new Intent(getActivity(),
								ShowNewsVideoActivity.class);
						intentVideo.putExtra("nodeid", ids[0]);
						intentVideo.putExtra("newsid", ids[1]);
						intentVideo.putExtra("bean", list.get(position));
						startActivity(intentVideo);

					} else if (newAttr.equals("2")) {
						Intent intentTuji = new Intent(getActivity(),
								ShowNewsTujiActivity.class);
						intentTuji.putExtra("ids", list.get(position).getId());
						startActivity(intentTuji);
					} 
					
					// Click and view analytics run for every entry in this branch, even when
					// newAttr matches none of 0, 1 or 2 and no activity is opened.
					FMApplication.getDataanaly().articleclickDateAnaly(
							FMApplication.getUid(), list.get(position).getName(),
							ids[1], "YOUR_ANALYTICS_APP_ID",
							"online", separator);
					
					FMApplication.getDataanaly().articleviewDateAnaly(
							FMApplication.getUid(), list.get(position).getName(),
							ids[1],separator);
				}
			}
			// 开启数据分析
			FMApplication.getDataanaly().columnclickDateAnaly(
					FMApplication.getUid(), name, separator);

		}
	}

	/**
	 * Path separator passed to every analytics call in this class.
	 */
	String separator = "/";
	
	/**
	 * 通过栏目ID获取节目列表，对应的节目onRequestofSuccess请求返回 节目的下一步数据
	 */
	private void initDateProgram(String id) {
		// 判断网络状况
		if (IsNonEmptyUtils.isNet(mContext)) {
			String url = String.format(Configs.recommendToProgramListUrl, id);
			RequestNoDateCache(url, url + "get",
					Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(mContext, getResources().getString(
					R.string.noNetWork));
		}
	}

	/** 加载数据 **/
	public void initrequestdata() {
		// 请求滚动视图数据
		showLoadingDialog(getActivity(),"","");
		// The loading dialog opened above is closed by the first message the handler processes,
		// because handleMessage dismisses it before dispatching.
		String cacheKey_img = Configs.Url_Home_Scroll_img + "get";
		RequestNoDateCache(Configs.Url_Home_Scroll_img, cacheKey_img,
				Configs.arrt_scroll_img);
		// 请求直播数据
		String cacheKey_live = Configs.Url_Home_live + "get";
		// Of the requests from here on, codes 1000, 2000 and 3000 are the setData cases that fill
		// lv_strip1, dibu_discover and lv_strip2.
		RequestNoDateCache(Configs.Url_Home_live, cacheKey_live,
				Configs.arrt_home_live);
		// 荤排栏目
		RequestNoDateCache(Configs.Url_home_hunpai_middle,
				Configs.Url_home_hunpai_middle + "get", 1000);
		// 瘾推栏目
		RequestNoDateCache(Configs.Url_home_junzhen_dibu,
				Configs.Url_home_junzhen_dibu + "get", 2000);

		// 荤排列表
		RequestNoDateCache(Configs.Url_home_hunpai_dibu,
				Configs.Url_home_junzhen_dibu + "get", 3000);

	}

	@Override
	public void onClick(View v) {

	}

	private void initMoreData() {
		// 判断网络状况
		if (IsNonEmptyUtils.isNet(mContext)) {
			// pageIndex is raised before the URL is formatted; when the network check fails it
			// stays unchanged.
			pageIndex++;
			showLoadingDialog(getActivity(), "", "");
			String listlibieoa = String.format(Configs.Url_Home_Xiao_hengtu,
					pageSize, pageIndex);
			// 传递list作为识别标志
			String cacheKey_xiao_hengtu = listlibieoa + "get";
			// Unlike the first-page requests, this one goes through RequestData, with
			// Configs.arrt_hengtu as its code.
			RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
		} else {
			UserToast.toSetToast(mContext, getResources().getString(
					R.string.noNetWork));
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismisLoadingDialog();
			switch (msg.what) {
			case 1:
				rbAdapter = new FirstRecommandBannerAdapter(getActivity(),
						smallRecommndHengTuList);
				lv_strip1.setAdapter(rbAdapter);
				// Expanding the list to its full content height lets it sit inside the outer
				// scroll view without scrolling itself.
				setListViewHeightBasedOnChildren(lv_strip1);

				break;
			case 2:
				// 首先适配滚动图
				initViewFoucs();

				break;
			case 3:
				// 初始化荤排栏目
				initmiddleview();
				break;
			case 10:
				// Message 10 rebuilds the bottom grid from dibuRadioList; setData also posts it
				// with a 2000 ms delay after every response.
				adapter_dibu = new RecommdeMiddleGridViewAdapter(getActivity(),
						dibuRadioList);
				dibu_discover.setAdapter(adapter_dibu);
				break;
			case 11:

				rbAdapter2 = new FirstRecommandBannerAdapter(getActivity(),
						dibulist);
				lv_strip2.setAdapter(rbAdapter2);
				setListViewHeightBasedOnChildren(lv_strip2);
				break;
			// Posted by initDataOnFailure for any failed request.
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 110:// 开启广播电台

				// Builds one playable entry from the first frequency, using its play URL for the
				// download, download URL and play URL fields alike. The entry is appended to
				// mList, and playback starts from mList's element at index 0.
				FindDetailBean bean1 = new FindDetailBean();
				bean1.setActor(findList.get(0).getRateName());
				bean1.setBrowsingTime("");
				bean1.setDownload(findList.get(0).getPlayUrl());
				bean1.setDownURL(findList.get(0).getPlayUrl());
				bean1.setDun("");
				bean1.setFileID(findList.get(0).getChannelID());
				bean1.setFileSize("");
				bean1.setName(findList.get(0).getName());
				bean1.setNodeName(findList.get(0).getShortName());
				bean1.setPlayCount(findList.get(0).getPlayCount());
				bean1.setPlayURL(findList.get(0).getPlayUrl());
				bean1.setVodPic(findList.get(0).getChannelPic());
				mList.add(bean1);
				toRadioPlayActivity(mList, findList.get(0).getShareURL());// 跳转到播放界面
				break;
			// nodeid and findnames were stored by typeJump when it issued the 10002 lookup.
			case 200:
				Intent intents = new Intent(mContext, ZhangShangxinxiActivity.class);
				intents.putExtra("typeid", nodeid);
				intents.putExtra("findname", findnames);
				startActivity(intents);
				break;
			// Records column analytics with the stored column id and title before opening the news
			// list.
			case 210:
				// 开启数据分析
				FMApplication.getDataanaly().columnclickDateAnaly(nodeid,
						findnames, separator);
				Intent intent = new Intent(mContext, NewsListActivity.class);
				intent.putExtra("findname", findnames);
				intent.putExtra("typeid", nodeid);
				mContext.startActivity(intent);
				break;
			case 1110:// 开启广播电台
				// mlistbean is non-empty here, because a code 10011 response posts 1110 only for a
				// non-empty list.
				toIntent();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Drives the pull-to-refresh container: a pull down repeats the initial requests, and a pull
	 * up loads the next page.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			/**
			 * 加载数据
			 * */
			initrequestdata();
			// The refresh indicator closes after a fixed 2000 ms, whether or not the responses
			// have arrived.
			new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * Load-more waits 2000 ms on a new Handler, then requests the next page and closes the
		 * loading indicator.
		 */
		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					initMoreData();
					// This runs right after initMoreData issues its request, so the indicator
					// closes before the next page arrives.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Cached results and the network callbacks below share setData, so each request code is
		// parsed the same way whichever path delivers it.
		setData(result, code);
	}

	/**
	 * 按请求码解析数据并通知界面
	 */
	private void setData(String result, int code) {
		// Each case parses either the manualList array or the top-level array, keeps the result in
		// a field, and posts a message only when the list is non-empty; the view work then happens
		// in handler.
		switch (code) {
		case 100:
			// 滚动视图数据
			JSONArray arry = JSONObject.parseObject(result).getJSONArray(
					"manualList");
			foucsImgList = JSON.parseArray(arry.toJSONString(),
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				listPerson1 = foucsImgList;
				handler.sendEmptyMessage(2);
			}
			break;
		case 110:// 栏目信息
			JSONArray arry_lanmu = JSONObject.parseObject(result)
					.getJSONArray("manualList");
			redommndRadioList = JSON.parseArray(arry_lanmu.toJSONString(),
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(redommndRadioList)) {
				handler.sendEmptyMessage(3);
			}

			break;

		case 1000:// 第一个数据列表
			JSONArray arry_liebiao = JSONObject.parseObject(result)
					.getJSONArray("manualList");
			smallRecommndHengTuList = JSON.parseArray(
					arry_liebiao.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(smallRecommndHengTuList)) {
				handler.sendEmptyMessage(1);
			}
			break;
		case 2000:// 瘾推底部数据列表接受
			JSONArray arry_lanmu_di = JSONObject.parseObject(result)
					.getJSONArray("manualList");
			dibuRadioList = JSON.parseArray(arry_lanmu_di.toJSONString(),
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(dibuRadioList)) {
				handler.sendEmptyMessage(10);
			}
			break;
		case 3000:// 荤排底部数据列表接受
			JSONArray arry_list_di = JSONObject.parseObject(result)
					.getJSONArray("manualList");
			dibulist = JSON.parseArray(arry_list_di.toJSONString(),
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(dibulist)) {
				handler.sendEmptyMessage(11);
			}
			break;
		case 10001:// 开启电台
			findList = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(findList)) {
				handler.sendEmptyMessage(110);
			}
			break;
		case 10002:// 查询数据栏目的类型
			// This local list shadows the findList field, so a 10002 response leaves the frequency
			// list from code 10001 untouched.
			List<FindListBean> findList = JSON.parseArray(result,
					FindListBean.class);
			// A null or empty result is treated as a column without sub-entries and opens the news
			// list instead.
			if(findList != null && findList.size() > 0){
				handler.sendEmptyMessage(200);
			}else{
				//进入新闻资讯
				handler.sendEmptyMessage(210);
			}
			break;
		}
		// This runs for every code, including codes no case matches, so the bottom grid adapter is
		// rebuilt from dibuRadioList two seconds after each response.
		handler.sendEmptyMessageDelayed(10, 2000);

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Any failed request posts message 100 at once; the handler dismisses the dialog and shows
		// a load-failure toast.
		handler.sendEmptyMessageDelayed(100, 0);
	}

	@Override
	public void setClickPosition(int position) {
		// Positions from this callback index foucsImgList as given, while the banner's own click
		// listener subtracts one before indexing listPerson1.
		typeJump(foucsImgList, position);//滚动视图

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// After the shared parsing, code 200 is also parsed as a frequency list into
		// listfrequency.
		setData(result, code);
		switch(code){
		case 200://电台
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if(IsNonEmptyUtils.isList(listfrequency)){
				handler.sendEmptyMessage(12);
			}
			break;
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// After the shared parsing, code 100 is parsed here once more, and code 10011 is handled
		// only here: a non-empty column list posts 1110, which opens CommunityActivity through
		// toIntent.
		setData(result, code);
		switch (code) {
		case 100:

			JSONArray arry = JSONObject.parseObject(result).getJSONArray(
					"manualList");
			foucsImgList = JSON.parseArray(arry.toJSONString(),
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				listPerson1 = foucsImgList;
				handler.sendEmptyMessage(2);
			}
			break;

		case 10011:
			mlistbean = JSON.parseArray(result, FindListBean.class);
			if (mlistbean != null && mlistbean.size() > 0) {
				handler.sendEmptyMessage(1110);
			} else {
				handler.sendEmptyMessage(1111);
			}
			break;
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	private void initTitleView() {
		// Does nothing until a non-empty banner list has been stored, so message 2 has to follow
		// setData's assignment of listPerson1.
		if (listPerson1 != null && listPerson1.size() > 0) {
			titleString = new ArrayList<String>();
			titleUrl = new ArrayList<String>();
			// 设置滚动视图的图片和文字,进行判断，如果数据大于8条，则定义8条
			if (listPerson1.size() >= 8) {
				// At most eight entries become banner pages: 12 entries yield 8 pages, and 5
				// entries yield 5.
				for (int i = 0; i < 8; i++) {
					titleString.add(listPerson1.get(i).getTitle());
					titleUrl.add(listPerson1.get(i).getPic());

				}
			} else {
				for (int i = 0; i < listPerson1.size(); i++) {
					titleString.add(listPerson1.get(i).getTitle());
					titleUrl.add(listPerson1.get(i).getPic());

				}
			}
			// 滚动图片的点击效果
			banner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						mLastX = event.getX();
					}
					if (action == MotionEvent.ACTION_MOVE) {
						// A move of more than 10 px from the ACTION_DOWN position counts as a
						// horizontal swipe. Pull-to-refresh is then disabled and psv stops
						// intercepting, so the banner keeps the gesture; ACTION_UP restores both.
						if (Math.abs(event.getX() - mLastX) > 10) {
							scrollView.setEnabled(false);
							psv.requestDisallowInterceptTouchEvent(true);
						}
					}
					if (action == MotionEvent.ACTION_UP) {
						psv.requestDisallowInterceptTouchEvent(false);
						scrollView.setEnabled(true);
					}
					// Returning false leaves the event to the banner's own handling, so swiping
					// and clicking still work.
					return false;
				}
			});
			// //设置指示器样式
			banner.setBannerStyle(3);
			// //设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			// //设置图片网址或地址的集合
			banner.setImages(titleUrl);
			// //设置轮播的动画效果
			banner.setBannerAnimation(Transformer.Default); // 这是过渡动画
			// //设置轮播图的标题集合
			banner.setBannerTitles(titleString);
			// //设置轮播间隔时间
			banner.isAutoPlay(true);
			banner.setDelayTime(3000);
			// //设置指示器位置（当banner模式中有指示器时）
			banner.setIndicatorGravity(3);
			// //banner设置方法全部调用完毕时最后调用
			banner.start();
			// 点击事件
			banner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					// The listener's position is shifted down by one to index listPerson1 from
					// zero.
					typeJump(listPerson1, position - 1);

				}
			});

		}
	}

	/**
	 * Measures every row without size limits and sets the list height to their sum, plus the
	 * dividers, plus 10 px. For example, three 100 px rows with a 2 px divider give 300 + 2 * 2 +
	 * 10 = 314 px. Without an adapter the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter create a new row for each measurement,
			// so the cost grows with the item count.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 10;// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度10代表的是listview的垂直头和尾的高度，保证listview被全部展开
		listView.setLayoutParams(params);
	}
	/**
	 * 跳转到播放界面
	 */
	private void toRadioPlayActivity(List<FindDetailBean> arr, String shareUrl) {
		// Stores the application's play state before startService runs. startService reads mList
		// rather than arr; the only caller passes mList, so both refer to the same list.
		TimeManager.getInstance().setmContext(getActivity());
		FMApplication alication = (FMApplication) getActivity()
				.getApplication();
		//重新赋值
		alication.setPlayFlag(Configs.DemendPlayLeiXing); //点播的标志
		alication.setDemendplaylist(arr);  //节目单
		alication.setPlayposition(0);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1); //0为组播，1为点播
		// 开启服务
		startService();
		Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
		// Position 0 matches the play position stored on the application above.
		intent.putExtra("bean", 0); // 点击item的位置
		intent.putExtra("lanmutitle", arr.get(0).getName());// 列表界面
		intent.putExtra("img", arr.get(0).getVodPic());// 列表界面
		String zhuchiren = arr.get(0).getActor();
		intent.putExtra("zhuchiren", zhuchiren);// 列表界面
		intent.putExtra("parentId", "611");// 列表界面
		intent.putExtra("downLoad", arr.get(0).getDownload());// 列表界面
		intent.putExtra("isplay", "play");
		intent.putExtra("shareurl", shareUrl);
		intent.putExtra("listData", (Serializable) arr);
		startActivity(intent);
	}
	// 开启服务
	private void startService() {
		// Net type -1 only shows a toast, type 0 starts playback only when getAllowPlay is true,
		// type 1 starts it unconditionally, and any other value does nothing.
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(getActivity(), "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				// The shared Configs fields take the file id, play URL and name of mList's first
				// entry before the service is started.
				Configs.UpDemandPlayFileId = mList.get(0).getFileID();
				Configs.nowPlayUrl = mList.get(0).getPlayURL();// 当前视频播放地址
				Configs.notifycationName = mList.get(0).getName();// 当前图标播放内容
				Intent intent_service = new Intent(getActivity(),
						MediaPlayService.class);
				intent_service.putExtra("Play_State", "play"); // play 为需要播放
				intent_service.putExtra("position", 0); // 在列表中的位置
				intent_service.putExtra("type", Configs.DemendPlayLeiXing);
				intent_service.putExtra("listData", (Serializable) mList);
				getActivity().startService(intent_service);
				MediaPlayService.controller = false;

			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(0).getFileID();
			Configs.nowPlayUrl = mList.get(0).getPlayURL();// 当前视频播放地址
			Configs.notifycationName = mList.get(0).getName();// 当前图标播放内容
			Intent intent_service = new Intent(getActivity(),
					MediaPlayService.class);
			intent_service.putExtra("Play_State", "play"); // play 为需要播放
			intent_service.putExtra("position", 0); // 在列表中的位置
			intent_service.putExtra("type", Configs.DemendPlayLeiXing);
			intent_service.putExtra("listData", (Serializable) mList);
			getActivity().startService(intent_service);
			MediaPlayService.controller = false;
		}
	}
	private void toIntent(){
		// Copies the first column entry field by field into the bean CommunityActivity
		// receives; getType() must be non-null.
		CommunityListBean bean = new CommunityListBean();
		bean.setActor(mlistbean.get(0).getActor());
		bean.setAudioCount(mlistbean.get(0).getAudioCount());
		bean.setBBSFavCount(mlistbean.get(0).getBBSFavCount());
		bean.setBBSID(mlistbean.get(0).getBBSID());
		bean.setBBSURL(mlistbean.get(0).getBBSURL());
		bean.setChannelID(mlistbean.get(0).getChannelID());
		bean.setChannelName(mlistbean.get(0).getChannelName());
		bean.setChannelRate(mlistbean.get(0).getChannelRate());
		bean.setName(mlistbean.get(0).getName());
		bean.setNodeID(mlistbean.get(0).getNodeID());
		bean.setNodePic(mlistbean.get(0).getNodePic());
		bean.setNodePic2(mlistbean.get(0).getNodePic2());
		bean.setPlayCount(mlistbean.get(0).getPlayCount());
		bean.setShareUrl(mlistbean.get(0).getShareUrl());
		bean.setDownload(mlistbean.get(0).getDownload());
		bean.setIsLive(mlistbean.get(0).getIsLive());
		bean.setLiveUrl(mlistbean.get(0).getLiveUrl());
		bean.setCommunity(mlistbean.get(0).getCommunity());
		bean.setCloseCommunity(mlistbean.get(0).getCloseCommunity());
		bean.setNeedCheck(mlistbean.get(0).getNeedCheck());
		bean.setStationId(mlistbean.get(0).getStationId());

		CommuniTypeBean beantype = new CommuniTypeBean();
		// Only the type's name and ID carry over into a new CommuniTypeBean.
		beantype.setName(mlistbean.get(0).getType().getName());
		beantype.setID(mlistbean.get(0).getType().getID());
		bean.setType(beantype);

		Intent intent = new Intent(getActivity(), CommunityActivity.class);
		// The copied bean goes into the intent as a single extra under the key commlist.
		intent.putExtra("commlist", bean);
		startActivity(intent);
	}
}
