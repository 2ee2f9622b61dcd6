/*
 * Shows a grid of convenience-service entries loaded over the network through BaseActivity's
 * RequestData. initData sends the request; initDataOnSuccess reads the "sort" object and, only
 * when its name is "便民服务", parses its "menu" array into findList. It then posts message 1, and
 * initCenter12 fills the grid, creating the adapter on the first load and calling update on later
 * loads. A failed request posts message 100, which shows a toast. Pull-to-refresh sends the
 * request again and closes the refresh indicator after a fixed two seconds, while load-more only
 * closes its indicator.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.BianMinFuwuGridViewAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.BianMinBean;
import com.rentelix.jwzt.bean.FindBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务界面
 */

@SuppressLint("ValidFragment")
public class BianMinFuWuActivity extends BaseActivity {
	private DisplayImageOptions options;
	private GridView gv_discover;
	private PullToRefreshLayout scrollView;
	private ImageLoader imageLoader;
	private BianMinFuwuGridViewAdapter bianminGridViewAdapter;
	private FMApplication application;
	private List<FindBean> listtype12;
	List<BianMinBean> findList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bainminfuwu_layout);
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = (WindowManager) BianMinFuWuActivity.this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		listtype12 = new ArrayList<FindBean>();
		findView();
		initData();
	}
	private void findView() {
		gv_discover = (GridView) findViewById(R.id.gv_discover);
		scrollView = (PullToRefreshLayout) findViewById(R.id.home_discover_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		gv_discover = (GridView) findViewById(R.id.gv_discover);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		FontTextView tv_findName = (FontTextView) findViewById(R.id.tv_findName);
		tv_findName.setText("便民服务");
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * A null or empty findList leaves the grid as it was.
	 */
	private void initCenter12() {

		// 刷新Adapter
		if (findList != null && findList.size() > 0) {
			// The adapter is created and attached only once; later loads pass the new list to
			// update instead of replacing the adapter.
			if (bianminGridViewAdapter == null) {
				bianminGridViewAdapter = new BianMinFuwuGridViewAdapter(this, findList);
				gv_discover.setAdapter(bianminGridViewAdapter);
			}
			else {

				bianminGridViewAdapter.update(findList);
			}
		}
	}

	// 加载网络数据

	public void initData() {
		// The cache key is the request URL with "get" appended, and the request code is the one
		// initDataOnSuccess checks.
		String cacheKey_img = Configs.getLeftmenu + "get";
		RequestData(Configs.getLeftmenu, cacheKey_img, Configs.recommendToProgramListCode);

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载最新数据
			initData();
			// 模拟加载成功后调用
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 模拟加载成功后调用
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

	}

	/**
	 * Results are routed through this handler: 1 fills the grid and 100 reports a load failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initCenter12();
				break;
			case 13:
				Intent intent13 = new Intent(BianMinFuWuActivity.this, DemandDetailActivity.class);
				intent13.putExtra("findbean", findList.get(0));
				startActivity(intent13);
				break;
			
			case 100:
				UserToast.toSetToast(BianMinFuWuActivity.this, "数据加载失败");
				break;

			}
		};
	};

	private void typeJump(List<RecommendBean> AncientPoetry, int position) {
		if (IsNonEmptyUtils.isList(AncientPoetry)) {
			Intent intent = new Intent(BianMinFuWuActivity.this, CommunityFromRecommendActivity.class);
			intent.putExtra("id", AncientPoetry.get(position).getId());
			startActivity(intent);

		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Responses carrying any other request code are ignored.
		if (code == Configs.recommendToProgramListCode) {

			JSONObject json = JSON.parseObject(result);
			String data1 = json.getString("sort");
			JSONObject jsonsort = JSON.parseObject(data1);
			// If the name does not match, findList keeps its previous value, so an earlier
			// successful list is shown again instead of the "资源错误" toast.
			if (jsonsort.getString("name").equals("便民服务")) {
				String sort1 = jsonsort.getString("menu");
				findList = JSONArray.parseArray(sort1, BianMinBean.class);
			}

			if (findList != null && findList.size() > 0) {
				mHandler.sendEmptyMessage(1);
			} else {
				UserToast.toSetToast(BianMinFuWuActivity.this, "资源错误");
			}

		}

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Every failure, whatever its code, ends in the same toast.
		mHandler.sendEmptyMessage(100);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}



	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause, so the two calls pair up.
		StatService.onPageStart(this, "BianMinFuWuActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "BianMinFuWuActivity");
	}
	
	
}
