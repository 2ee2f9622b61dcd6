/*
 * Shows a category screen with a banner carousel, a horizontal strip of recommendation tiles and a
 * vertical list. onCreate reads the title and type id from the launching Intent, builds the views,
 * fills the strip with four placeholder tiles and then sends three requests through the base
 * class's request helpers. The response callbacks parse each result's "manualList" array into
 * RecommendBean lists held in fields. They then post a numbered message to the handler, which
 * rebuilds the banner, the strip or the list adapter on the main thread. Taps on the banner, strip
 * and list items open other screens, and typeJump picks the target for the banner and list from an
 * item's id, type and news attribute.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.RecommandBannerAdapter;
import com.rentelix.jwzt.app.BaseDowmActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.fragment.RecommandFamousAdapter;
import com.rentelix.jwzt.request.interfaces.MyViewPageInterface;
import com.rentelix.jwzt.untils.DensityUtil;
import com.rentelix.jwzt.untils.GlideImageLoader;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.MyHorizontalScrollView;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WenHualvyouActivity extends BaseDowmActivity implements
		View.OnClickListener, MyViewPageInterface {
	private int currentItem;
	private Banner banner;
	private int width_item;
	private LinearLayout ll_nav;
	private LinearLayout ll_;
	private String filename;
	private MyHorizontalScrollView hsv;
	private int screenWidth;
	private FMApplication apps;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<FrequencyBean> listfrequency;
	private List<RecommendBean> smallRecommndHengTuList;
	private String typeid;
	/**
	 * Rows per page for the list request; pageIndex starts at 1 and onLoadMore raises it by one
	 * per load.
	 */
	private static final int pageSize = 40;
	private int pageIndex = 1;
	private MyListView lv_strip1;
	private int indexPage;
	private RecommandBannerAdapter rbAdapter;
	private List<RecommendBean> foucsImgList;
	private Intent intent;
	/**
	 * Set by a strip tap to the tile index; initJump then overwrites it with the matching index in
	 * listfrequency.
	 */
	private int lvposition;
	private List<RecommendBean> redommndRadioList;
	private RecommandFamousAdapter rfAdapter;
	private RecommandBannerAdapter commListAdapter;
	/**
	 * Static, so every instance of this activity shares this list, including an instance opened
	 * from typeJump's "1003" case; it holds the banner items read by initTitleView and the banner
	 * click listener.
	 */
	private static List<RecommendBean> listPerson1;
	private List<String> titleUrl;
	private List<String> titleString;
	private Object mRequestTag = this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenhualvyou_layout);
		filename = getIntent().getStringExtra("findname");
		typeid = getIntent().getStringExtra("typeid");
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Splits the display width, minus 12 dp converted to pixels, into three. For example, if
		// 12 dp is 36 px on a 1080-pixel display, the result is (1080 - 36) / 3 = 348.
		width_item = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(this, 12)) / 3;
		apps = (FMApplication) getApplication();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// findView must run before initView, because addView needs ll_nav, imageLoader and options
		// to be set.
		findView();
		initView();
		initData();
		initrequestdata();
	}

	private void initView() {
		List<RecommendBean> recommendBeans2 = new ArrayList<RecommendBean>();
		// Four blank beans act as placeholder tiles until the recommendation response replaces
		// redommndRadioList and addView is called again with tag 1.
		for (int i = 0; i < 4; i++) {
			RecommendBean recommendBeanss = new RecommendBean();
			recommendBeans2.add(recommendBeanss);
		}
		redommndRadioList = recommendBeans2;
		addView(redommndRadioList, 0);
	}

	private void findView() {
		// 设置默认图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess).showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		lv_strip1 = (MyListView) findViewById(R.id.lv_strip1);
		hsv = (MyHorizontalScrollView) findViewById(R.id.hsv);
		ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
		ll_ = (LinearLayout) findViewById(R.id.ll_);
		ll_.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
					}
				});
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText(filename);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Rebuilds the strip from scratch. Tag 0 is the placeholder mode, which loads pic2 with no
	 * caption; any other tag loads pic and shows the title.
	 */
	private void addView(List<RecommendBean> list, int tag) {
		ll_nav.removeAllViews();
		if (tag == 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.horizontallistview_item_layout, null);
				RelativeLayout rl_horizontalitem = (RelativeLayout) view
						.findViewById(R.id.rl_horizontalitem);
				RoundedImageView roundedImageView = (RoundedImageView) view
						.findViewById(R.id.riv_news);// 图片
				imageLoader.displayImage(list.get(i).getPic2(),
						roundedImageView, options);// 设置网络图片地址
				// The view id stores the list index so ClickListener can map a tapped tile back to
				// its bean.
				rl_horizontalitem.setId(i);
				rl_horizontalitem.setOnClickListener(ClickListener);
				ll_nav.addView(rl_horizontalitem);
			}
			return;
		}
		ll_nav.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.horizontallistview_item_layout, null);
			RelativeLayout rl_horizontalitem = (RelativeLayout) view
					.findViewById(R.id.rl_horizontalitem);
			RoundedImageView roundedImageView = (RoundedImageView) view
					.findViewById(R.id.riv_news);// 图片
			FontTextView tv_name = (FontTextView) view.findViewById(R.id.tv_tuijian_name);// 文字
			imageLoader.displayImage(list.get(i).getPic(), roundedImageView,
					options);// 设置网络图片地址
			tv_name.setText(list.get(i).getTitle());
			rl_horizontalitem.setId(i);
			rl_horizontalitem.setOnClickListener(ClickListener);
			ll_nav.addView(rl_horizontalitem);
		}
		
	}

	/**
	 * Reads the tile's index from its view id and looks it up in redommndRadioList; both addView
	 * calls build tiles from that list, so the indexes line up. The index is kept in lvposition
	 * for initJump.
	 */
	private android.view.View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = v.getId();
			lvposition = position;
			Intent intents = new Intent(WenHualvyouActivity.this, NewsListActivity.class);
			intents.putExtra("findname", redommndRadioList.get(position).getTitle());
			intents.putExtra("typeid", redommndRadioList.get(position).getId());
			startActivity(intents);
		}
	};

	public void initData() {
		lv_strip1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, used directly as the index into
				// smallRecommndHengTuList.
				typeJump(smallRecommndHengTuList, arg2);
			}
		});
	}

	/**
	 * Takes the part of the tapped tile's id before the first comma as a channel id, so "12,34"
	 * gives "12". It then scans listfrequency for that channel. Because the loop never breaks, the
	 * last match wins, and with no match lvposition keeps the tile index.
	 */
	private void initJump() {
		String[] ids = redommndRadioList.get(lvposition).getId().split(",");
		for (int i = 0; i < listfrequency.size(); i++) {
			if (listfrequency.get(i).getChannelID().equals(ids[0])) {
				lvposition = i;
			}
		}
		Intent intent = new Intent(WenHualvyouActivity.this,
				RadioLivePlayActivity.class);
		intent.putExtra("position", 0);
		intent.putExtra("lvposition", lvposition);
		// The whole frequency list goes to the player as a Serializable extra, together with the
		// chosen index.
		intent.putExtra("listfrequence", (Serializable) listfrequency);
		intent.putExtra("tag", "live");
		intent.putExtra("isControll", "no");
		startActivity(intent);

	}

	/**
	 * Created in a field initializer without a Looper, so it binds to the thread that constructs
	 * the activity. Codes: 1 sets the list adapter, 2 builds the banner, 3 rebuilds the strip, 12
	 * opens live play and 100 shows the failure toast; any other code, such as the 10 that setData
	 * posts, is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				rbAdapter = new RecommandBannerAdapter(
						WenHualvyouActivity.this, smallRecommndHengTuList);
				lv_strip1.setAdapter(rbAdapter);
				break;
			case 2:
				initViewFoucs();
				break;
			case 3:
				addView(redommndRadioList, 1);
				break;
			case 12:
				initJump();
				break;
			case 100:
				UserToast.toSetToast(WenHualvyouActivity.this, "数据加载失败");
				break;
			default:
				break;
			}
		}

		// Sizes the banner to a 16:9 ratio using integer division. For a width of 1080, 1080 / 16
		// = 67 and 67 * 9 = 603, so the height comes out a few pixels short of the exact 607.5.
		private void initViewFoucs() {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
			banner = (Banner) findViewById(R.id.banner);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mWidth / 16 * 9);
			banner.setLayoutParams(layoutParams);
			initTitleView();
		}
	};
	private int mHeight;
	private int mWidth;
	private int mPointWidth;

	/**
	 * Takes at most the first four banner items. If listPerson1 is null or empty, nothing happens
	 * and the banner keeps whatever it last showed.
	 */
	private void initTitleView() {
		if (listPerson1 != null && listPerson1.size() > 0) {
			titleString = new ArrayList<String>();
			titleUrl = new ArrayList<String>();
			if (listPerson1.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					titleString.add(listPerson1.get(i).getTitle());
					titleUrl.add(listPerson1.get(i).getPic());
				}

			} else {
				for (int i = 0; i < listPerson1.size(); i++) {
					titleString.add(listPerson1.get(i).getTitle());
					titleUrl.add(listPerson1.get(i).getPic());
				}
			}
			// 设置Banner样式
			banner.setBannerStyle(3);
			// 设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			banner.setImages(titleUrl);
			// 设置banner动画效果
			banner.setBannerAnimation(Transformer.Default);
			// 设置标题集合
			banner.setBannerTitles(titleString);
			// 设置自动轮播
			banner.isAutoPlay(true);
			// 设置轮播时间
			banner.setDelayTime(3000);
			// 指定指示器位置
			banner.setIndicatorGravity(3);
			// 设置完成后调用start方法
			banner.start();
			// 设置点击事件
			banner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					// Treats the reported click position as one-based and subtracts 1 to index
					// listPerson1.
					typeJump(listPerson1, position - 1);
				}
			});
		}
	}

	/**
	 * Checks run in a fixed order: the special ids 110, 1003 and 1000 first, then type, then
	 * newsAttr; the first match wins. The id is trimmed before comparing. A blank id, an empty
	 * list or a value that matches nothing opens no screen.
	 */
	private void typeJump(List<RecommendBean> list, int position) {
		if (IsNonEmptyUtils.isList(list)) {
			String id = list.get(position).getId().trim();
			String newAttr = list.get(position).getNewsAttr();
			String type = list.get(position).getType();
			if (IsNonEmptyUtils.isString(id)) {
				if (id.equals("110")) {// 文博会
					Intent intent = new Intent(WenHualvyouActivity.this, WenBoHuiDetailActivity.class);
					intent.putExtra("findname", "文博会");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1003")) {// 文化旅游
					// Id "1003" opens a fresh instance of this same activity with that id as its
					// typeid.
					Intent intent = new Intent(WenHualvyouActivity.this, WenHualvyouActivity.class);
					intent.putExtra("findname", "文化旅游");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1000")) {// 阳光政务
					Intent intent = new Intent(WenHualvyouActivity.this, YangGuangZhengwuActivity.class);
					intent.putExtra("findname", "阳光政务");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (type.equals("20")) {
					Intent intent = new Intent(WenHualvyouActivity.this, SignH5Activity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);
				} else if (type.equals("11")) {
					Intent intent = new Intent(WenHualvyouActivity.this, SignH5Activity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);
				} else if (type.equals("10")) {// H5
					Intent intent = new Intent(WenHualvyouActivity.this, SignH5Activity.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);
				} else if (type.equals("30")) {// 互动直播
					Intent intent = new Intent(WenHualvyouActivity.this, InteractLiveActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("img", list.get(position).getPic());
					startActivity(intent);
				} else if (type.equals("3")) {
					Intent intent = new Intent(WenHualvyouActivity.this, ZhangShangxinxiActivity.class);
					intent.putExtra("typeid", list.get(position).getId());
					intent.putExtra("findname", list.get(position).getTitle());
					startActivity(intent);
				} else if (newAttr.equals("0")) {// 图文
					Intent intentTuwen = new Intent(WenHualvyouActivity.this, ShowNewsDetailsActivity.class);
					intentTuwen.putExtra("ids", list.get(position).getId());
					intentTuwen.putExtra("bean", list.get(position));
					startActivity(intentTuwen);
				} else if (newAttr.equals("1")) {// 视频
					Intent intentVideo = new Intent(WenHualvyouActivity.this, ShowNewsVideoActivity.class);
					// A video id holds two comma-separated parts, so "5,77" passes nodeid "5" and
					// newsid "77".
					String[] ids = list.get(position).getId().split(",");
					intentVideo.putExtra("bean", list.get(position));
					intentVideo.putExtra("nodeid", ids[0]);
					intentVideo.putExtra("newsid", ids[1]);
					startActivity(intentVideo);
				} else if (newAttr.equals("2")) {// 图集
					Intent intentTuji = new Intent(WenHualvyouActivity.this, ShowNewsTujiActivity.class);
					intentTuji.putExtra("ids", list.get(position).getId());
					startActivity(intentTuji);
				}
			}
		}
	}

	private void initDateProgram(String id) {

		if (IsNonEmptyUtils.isNet(this)) {
			// The formatted URL doubles as the first cache argument, and the same URL with "get"
			// appended is the second.
			String cacheKey_img = String.format(Configs.recommendToProgramListUrl, id);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end here pairs with the page start in onResume under the same page name.
		StatService.onPause(this);// 测试当前activity
		StatService.onPageEnd(this, "WenHualvyouActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 测试当前activity
		StatService.onPageStart(this, "WenHualvyouActivity");
	}

	/**
	 * Sends the banner request without a data cache and the other two with caching. Each cache key
	 * is the URL with "get" appended, and the code passed with each request comes back in the
	 * callbacks to pick the parsing branch. The list URL is formatted with pageIndex first, then
	 * pageSize.
	 */
	public void initrequestdata() {
		// 轮播图
		String cacheKey_img = Configs.getWenHuaLvYouJiao + "get";
		RequestNoDateCache(Configs.getWenHuaLvYouJiao, cacheKey_img, Configs.arrt_scroll_img);
		// 直播和热点推荐
		String cacheKey_live = Configs.getWenHuaLvYouTui + "get";
		RequestData(Configs.getWenHuaLvYouTui, cacheKey_live, Configs.arrt_home_live);
		// 小一横图
		String listlibieoa = String.format(Configs.getWenHuaLvYouLieBiao, pageIndex, pageSize);
		String cacheKey_xiao_hengtu = listlibieoa + "get";
		RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);

	}

	@Override
	public void onClick(View v) {

	}

	private void initMoreData() {
		if (IsNonEmptyUtils.isNet(this)) {
			// This template takes pageSize before pageIndex. The cache key is built from the
			// unformatted template, so every page shares one key.
			String listlibieoa = String.format(Configs.Url_Home_Xiao_hengtu, pageSize, pageIndex);
			String cacheKey_xiao_hengtu = Configs.Url_Home_Xiao_hengtu + "get";
			RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/**
	 * Each branch parses the "manualList" array. A message is posted only for a non-empty list, so
	 * an empty response leaves the earlier content on screen.
	 */
	private void setData(String result, int code) {
		switch (code) {
		case 100:// 轮播图
			JSONArray arry = JSONObject.parseObject(result).getJSONArray("manualList");
			foucsImgList = JSON.parseArray(arry.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				listPerson1 = foucsImgList;
				handler.sendEmptyMessage(2);
			}
			break;
		case 110:// 推荐
			JSONArray arry_lanmu = JSONObject.parseObject(result).getJSONArray("manualList");
			List<RecommendBean> lanmuList = JSON.parseArray(arry_lanmu.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(lanmuList)) {
				redommndRadioList = lanmuList;
				handler.sendEmptyMessage(3);
			}
			break;

		case 140:// 小一横图
			JSONArray arry_liebiao = JSONObject.parseObject(result).getJSONArray("manualList");
			smallRecommndHengTuList = JSON.parseArray(arry_liebiao.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(smallRecommndHengTuList)) {
				handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
		// Posted after every call, whatever the code; the handler's default branch ignores it.
		handler.sendEmptyMessageDelayed(10, 2000);
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Routes the failure toast through the handler with zero delay, so the toast is shown on
		// the handler's thread.
		handler.sendEmptyMessageDelayed(100, 0);
	}

	// banner中的点击事件
	@Override
	public void setClickPosition(int position) {
		// Unlike the banner's own click listener, this passes the position to typeJump unchanged
		// and looks it up in foucsImgList.
		typeJump(foucsImgList, position);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Runs the shared parsing first. The frequency response is then parsed as a bare JSON
		// array, and a non-empty result triggers the jump to live play through message 12.
		setData(result, code);

		if (code == Configs.attr_frequency) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				handler.sendEmptyMessage(12);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Only the banner code is handled here; responses with any other code are dropped.
		if (code == Configs.arrt_scroll_img) {
			JSONArray arry = JSONObject.parseObject(result).getJSONArray("manualList");
			foucsImgList = JSON.parseArray(arry.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				listPerson1 = foucsImgList;
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * On refresh, all three requests are sent again and the spinner closes after two seconds,
	 * whether or not responses have arrived.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {// 下拉刷新

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initrequestdata();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// pageIndex goes up at once, but the request and the end of the loading state wait two
			// seconds in a new Handler.
			pageIndex = pageIndex + 1;
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initMoreData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
}
