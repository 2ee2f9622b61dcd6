/*
 * Shows a pull-to-refresh grid of convenience-service entries taken from the side-menu response.
 * onCreateView binds the views and requests the menu. initDataOnSuccess reads the "sort" object
 * and, when its name matches the title text, stores its "menu" array in findList. It then posts
 * message 1, so initCenter12 creates or updates the grid adapter. Pull-down requests the menu
 * again and closes the header after two seconds; pull-up only closes the footer after the same
 * delay. A failed request or an empty menu shows a toast.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.CommunityFromRecommendActivity;
import com.rentelix.jwzt.activity.DemandDetailActivity;
import com.rentelix.jwzt.adapter.BianMinFuwuGridViewAdapter;
import com.rentelix.jwzt.app.BaseFragment;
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

@SuppressLint("ValidFragment")
public class BianMinFuWuFragment extends BaseFragment {
	private View view;
	private ImageLoader imageLoader;
	private GridView gv_discover;
	private DisplayImageOptions options;
	private List<FindBean> listtype12;
	/**
	 * Replaced only when the response's sort name matches; otherwise it keeps the earlier result.
	 * It is read by initCenter12 and by message 13.
	 */
	List<BianMinBean> findList;
	private BianMinFuwuGridViewAdapter bianminGridViewAdapter;
	private PullToRefreshLayout scrollView;
	private FMApplication application;

	/**
	 * A Handler with no Looper binds to the thread that constructs the fragment. Message 1 binds
	 * the grid and 100 shows the failure toast. Message 13 opens the detail screen for findList's
	 * first entry, so findList must be non-empty when it arrives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initCenter12();
				break;
			case 100:
				UserToast
						.toSetToast(getActivity(), "数据加载失败");
				break;
			case 13:
				Intent intent = new Intent(getActivity(), DemandDetailActivity.class);
				intent.putExtra("findbean", findList.get(0));
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
	private Context context;

	public BianMinFuWuFragment(Context c) {
		this.context = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bainminfuwu_layout, container, false);
		// Universal Image Loader's getInstance returns the same shared singleton on each call.
		imageLoader = ImageLoader.getInstance();
		DisplayMetrics screenMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(screenMetrics);

		listtype12 = new ArrayList<FindBean>();
		// Views are bound before initData, so the grid and the refresh listener exist by the time
		// a result is handled.
		findView();
		initData();
		return view;
	}

	private void findView() {
		view.findViewById(R.id.bianminfuwus).setVisibility(View.GONE);
		gv_discover = (GridView) view.findViewById(R.id.gv_discover);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_discover_scroller);
		scrollView.setOnRefreshListener(new MyListener());

		gv_discover = (GridView) view.findViewById(R.id.gv_discover);
		ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
		ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		FontTextView tv_findName = (FontTextView) view
				.findViewById(R.id.tv_findName);
		tv_findName.setText("便民服务");
		// The back icon gets a listener whose onClick is empty, so taps on it have no effect.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Does nothing for a null or empty list. Otherwise the adapter is created on the first data,
	 * and later lists are handed to it through update.
	 */
	private void initCenter12() {
		if (findList != null && findList.size() > 0) {
			if (bianminGridViewAdapter == null) {
				bianminGridViewAdapter = new BianMinFuwuGridViewAdapter(
						getActivity(), findList);
				gv_discover.setAdapter(bianminGridViewAdapter);
			} else {
				bianminGridViewAdapter.update(findList);
			}
		}
	}

	public void initData() {
		// The cache key is the menu URL plus "get".
		String cacheKey_img = Configs.getLeftmenu + "get";
		RequestData(Configs.getLeftmenu, cacheKey_img,
				Configs.recommendToProgramListCode);
	}

	private void typeJump(List<RecommendBean> list, int position) {
		if (IsNonEmptyUtils.isList(list)) {
			Intent intent = new Intent(getActivity(),
					CommunityFromRecommendActivity.class);
			intent.putExtra("id", list.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Only the menu request's code is handled; results for other codes are ignored.
		if (code == Configs.recommendToProgramListCode) {
			JSONObject json = JSON.parseObject(result);
			String sort = json.getString("sort");
			JSONObject jsonsort = JSON.parseObject(sort);
			String sotname = jsonsort.getString("name");
			// The name must equal the title text set in findView. If it differs, findList keeps
			// whatever it held before, so the check below can pass with an earlier result.
			if(sotname.equals("便民服务")){
				String menu = jsonsort.getString("menu");
				findList = JSONArray.parseArray(menu, BianMinBean.class);
			}

			// For example, a menu array of 8 entries posts message 1, while an empty array, or a
			// first response with a different name, shows the toast.
			if (findList != null && findList.size() > 0) {
				mHandler.sendEmptyMessage(1);
			} else {
				UserToast.toSetToast(getActivity(), "资源错误");
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// The toast is posted at once through mHandler, so it is raised on the handler's thread.
		mHandler.sendEmptyMessage(100);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start under a fixed page name that onPause ends with the same name, so
		// the two calls pair up.
		StatService.onPageStart(getActivity(), "BianMinFuWuActivity");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "BianMinFuWuActivity");
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * initData runs at once, and the header closes after 2000 ms whether or not the response
		 * has arrived.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			initData();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * Pull-up loads nothing; it only closes the footer after 2000 ms.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
}
