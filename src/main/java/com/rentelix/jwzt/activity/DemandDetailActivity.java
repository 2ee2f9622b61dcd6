/*
 * Shows one column's detail screen: its name and banner image, shortcuts to the related community,
 * private letters and activities, and a paged news list. initData and initMoreData request page
 * pageIndex of size pageSize through RequestData. Results come back in initDataOnSuccess or
 * initDataNetOnFinish, and setData parses them and posts to mHandler, which builds or extends the
 * list adapter. pageIndex is the shared state: pull-to-refresh resets it to 1, load-more
 * increments it, and a failed later page rolls it back.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.DemandDeailListViewAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ValidFragment")
public class DemandDetailActivity extends BaseActivity {

	private List<FindListBean> findList;

	private MyListView gv_discover;

	private FindListBean findlistbean;

	private List<MainJsonBean> newList;

	private PullToRefreshLayout scrollView;

	/**
	 * Page size for every request; with a 1-based pageIndex, page 3 covers items 40 to 59.
	 */
	private static final int pageSize = 20;

	private int pageIndex = 1;

	private ImageLoader imageloader;

	private DisplayImageOptions options;

	private ImageView img_detal;

	private DemandDeailListViewAdapter demandDeailAdpater;

	private FMApplication application;

	private ImageView img_demand;

	private CommunityListBean combean;

	private List<MainJsonBean> newListMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demanddetail_layout);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// findbean is expected: findlistbean is used without a null check in findView and
		// initData. combean is read when a shortcut is tapped.
		findlistbean = (FindListBean) getIntent().getSerializableExtra(
				"findbean");

		// combean is passed on to the community, private-letter and activity screens.
		combean = (CommunityListBean) getIntent().getSerializableExtra(
				"commlist");
		// 从推荐、下载等处打开时只带栏目，社区取栏目本身
		if (combean == null) {
			// fastjson fills only the properties whose names both beans share.
			combean = JSON.parseObject(JSON.toJSONString(findlistbean), CommunityListBean.class);
		}
		findView();

		initData();

	}

	private void findView() {

		img_detal = (ImageView) findViewById(R.id.img_demandetail);
		gv_discover = (MyListView) findViewById(R.id.gv_discover);

		scrollView = (PullToRefreshLayout) findViewById(R.id.home_discover_scroller);

		scrollView.setOnRefreshListener(new MyListener());

		gv_discover = (MyListView) findViewById(R.id.gv_discover);

		// /设置头部

		ImageView iv_back = (ImageView) this.findViewById(R.id.iv_back);

		ImageView iv_search = (ImageView) this.findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);

		FontTextView filename = (FontTextView) this
				.findViewById(R.id.tv_findName);

		filename.setText(findlistbean.getName());

		// demandshequ opens the community with combean, siyin opens private letters with its BBSID
		// and name, and huodong opens activities with both the BBSID and the bean.
		LinearLayout layout = (LinearLayout) findViewById(R.id.demandshequ);
		LinearLayout siyin = (LinearLayout) findViewById(R.id.siyin);
		LinearLayout huodong = (LinearLayout) findViewById(R.id.huodong);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DemandDetailActivity.this,
						CommunityActivity.class);
				intent.putExtra("commlist", combean);
				startActivity(intent);
			}
		});
		siyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DemandDetailActivity.this,
						PrivateLetterActivity.class);
				intent.putExtra("bbsid", combean.getBBSID());
				intent.putExtra("name", combean.getName());
				startActivity(intent);

			}
		});
		huodong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DemandDetailActivity.this,
						HuoDongActivity.class);
				intent.putExtra("bbsid", combean.getBBSID());
				intent.putExtra("commlist", combean);
				startActivity(intent);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_demand = (ImageView) findViewById(R.id.img_demandetail);

		// The placeholder image is shown while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()

		.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).build();

		imageloader = ImageLoader.getInstance();

		imageloader.displayImage(findlistbean.getNodePic2(), img_demand, options);

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// Refresh resets to the first page and requests at once. The indicator closes after a
			// fixed 2-second delay whatever the request does, and having no network only adds a
			// toast.
			pageIndex = 1;
			initData();
			application = (FMApplication) getApplication();

			if (FMApplication.getNetType() == -1) {

				UserToast.toSetToast(DemandDetailActivity.this, "无网络连接");
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The page number advances now, but the request is issued only after 2 seconds.
			// loadmoreFinish is called right after issuing it, not when the data arrives.
			pageIndex++;

			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					initMoreData();

					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}
	}

	private void initCenter12() {

		// A null or empty newList leaves the current list untouched; the adapter is created once
		// and updated afterwards.
		if (newList != null && newList.size() > 0) {
			if (demandDeailAdpater == null) {

				demandDeailAdpater = new DemandDeailListViewAdapter(
						DemandDetailActivity.this, newList);
				gv_discover.setAdapter(demandDeailAdpater);
			} else {

				demandDeailAdpater.update(newList);
			}
		}
	}

	private void initMoreData() {

		// Builds the list URL from the node ID, pageIndex and pageSize; the cache key is that URL
		// plus "get". initData does the same, so the page fetched depends only on pageIndex at
		// call time.
		String url = String.format(Configs.getNewsList,
				findlistbean.getNodeID(), pageIndex, pageSize);
		String cacheKey_img = url + "get";

		// 获取动态和资讯列表
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);

	}

	public void initData() {

		String url = String.format(Configs.getNewsList,
				findlistbean.getNodeID(), pageIndex, pageSize);
		String cacheKey_img = url + "get";

		// 获取动态和资讯列表
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// An empty string or "[]" is dropped, and the shown list is left as it is.
		if (!result.equals("")) {
			if (result.equals("[]")) {

			} else {

				setData(result, code);
			}
		}

	}

	private void setData(String result, int code) {
		// Page 1 replaces newList, and any later page goes to newListMore to be appended. A
		// message is posted only when IsNonEmptyUtils.isList accepts the parsed list.
		if (pageIndex == 1) {
			newList = JSON.parseArray(result, MainJsonBean.class);
			if (IsNonEmptyUtils.isList(newList)) {
				mHandler.sendEmptyMessage(1);

			}

		} else {
			newListMore = JSON.parseArray(result, MainJsonBean.class);

			if (IsNonEmptyUtils.isList(newListMore)) {

				mHandler.sendEmptyMessage(2);
			}
		}

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

		// Steps back after a failed later page so the next load-more asks for it again: a failure
		// on page 3 sets pageIndex to 2, and the next load-more fetches 3 again. Page 1 stays 1.
		if (pageIndex > 1) {
			pageIndex -= 1;
		}
		mHandler.sendEmptyMessage(100);

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Hands the result to setData directly, without the empty checks of initDataOnSuccess.
		setData(result, code);

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(DemandDetailActivity.this,
				"DemandDetailActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPageEnd(DemandDetailActivity.this, "DemandDetailActivity");

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				initCenter12();
				break;

			case 2:

				// Appending needs the adapter built for page 1. The list then scrolls to the first
				// new item, for example index 40 after page 3 arrives.
				if (demandDeailAdpater != null) {
					newList.addAll(newListMore);
					demandDeailAdpater.update(newList);
					gv_discover.setSelection((pageIndex - 1) * pageSize);
					demandDeailAdpater.notifyDataSetChanged();

				}

				break;

			case 100:

				UserToast.toSetToast(DemandDetailActivity.this, "数据加载失败");

				break;

			}
		}

	};

}
