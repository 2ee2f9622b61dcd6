/*
 * Shows a grid of column items fetched from Configs.getLanmuUrl and opens a detail screen for the
 * tapped item. Requests are issued only when a network is available; otherwise a toast is shown.
 * Responses with flag 220 are parsed into FindListBean objects. A non-empty list is posted as
 * message 10, which replaces findList and rebuilds the adapter. An empty result posts message 11,
 * which dismisses the loading dialog. Pull-to-refresh issues a request through RequestNoDateCache
 * and closes the refresh indicator after a fixed 2000 ms, whether or not the response has arrived.
 * The search icon opens SearchActivity.
 */
package com.rentelix.jwzt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.DemandDetailActivity;
import com.rentelix.jwzt.activity.SearchActivity;
import com.rentelix.jwzt.adapter.JIeMuDemendListAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.CommuniTypeBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LanMuDemendFrgment extends BaseFragment implements
		View.OnClickListener {
	private Context mContext;
	private List<FindListBean> findList;
	private View view;
	private GridView lv_find;
	private JIeMuDemendListAdapter adapter;

	private PullToRefreshLayout find_scroller;

	public LanMuDemendFrgment() {
		super();
	}

	public LanMuDemendFrgment(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The analytics scenario type is set again each time the view is created.
		MobclickAgent.setScenarioType(
				getActivity(),
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.lanmudemendlist_activity, container,
				false);
		// The list starts empty until message 10 replaces it. The grid has no adapter before then,
		// so no item can be tapped.
		findList = new ArrayList<FindListBean>();
		findView();
		initDate();
		return view;
	}

	/**
	 * Each non-empty result replaces findList with a new list, so a fresh adapter is needed; an older
	 * one would still hold the previous list.
	 */
	private void initView() {
		adapter = new JIeMuDemendListAdapter(getActivity(), findList);
		lv_find.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The adapter stays null until the first result arrives. After that, resuming redraws the
		// cells without a new request.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initDate() {
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String strUrl = Configs.getLanmuUrl;
			String cacheKey = strUrl + "get";
			RequestData(strUrl, cacheKey, Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Uses the same URL, cache key and flag as initDate, so refresh results go through the same
	 * setData switch. Only the request method differs.
	 */
	private void initDateNoDataCache() {
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String strUrl = Configs.getLanmuUrl;
			String cacheKey = strUrl + "get";
			RequestNoDateCache(strUrl, cacheKey, Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	private void findView() {
		lv_find = (GridView) view.findViewById(R.id.lv_findlist);
		find_scroller = (PullToRefreshLayout) view
				.findViewById(R.id.find_scroller);
		find_scroller.setOnRefreshListener(new MyListener());
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped FindListBean is copied field by field into a CommunityListBean,
				// because the detail screen receives both beans.
				CommunityListBean bean = new CommunityListBean();
				bean.setActor(findList.get(arg2).getActor());
				bean.setAudioCount(findList.get(arg2).getAudioCount());
				bean.setBBSFavCount(findList.get(arg2).getBBSFavCount());
				bean.setBBSID(findList.get(arg2).getBBSID());
				bean.setBBSURL(findList.get(arg2).getBBSURL());
				bean.setChannelID(findList.get(arg2).getChannelID());
				bean.setChannelName(findList.get(arg2).getChannelName());
				bean.setChannelRate(findList.get(arg2).getChannelRate());
				bean.setName(findList.get(arg2).getName());
				bean.setNodeID(findList.get(arg2).getNodeID());
				bean.setNodePic(findList.get(arg2).getNodePic());
				bean.setNodePic2(findList.get(arg2).getNodePic2());
				bean.setPlayCount(findList.get(arg2).getPlayCount());
				bean.setShareUrl(findList.get(arg2).getShareUrl());
				bean.setDownload(findList.get(arg2).getDownload());
				bean.setIsLive(findList.get(arg2).getIsLive());
				bean.setLiveUrl(findList.get(arg2).getLiveUrl());
				bean.setCommunity(findList.get(arg2).getCommunity());
				bean.setCloseCommunity(findList.get(arg2).getCloseCommunity());
				bean.setNeedCheck(findList.get(arg2).getNeedCheck());
				bean.setStationId(findList.get(arg2).getStationId());
				CommuniTypeBean beantype = new CommuniTypeBean();
				// The type is copied into a new CommuniTypeBean, not shared, so the two beans do
				// not reference the same type object.
				beantype.setName(findList.get(arg2).getType().getName());
				beantype.setID(findList.get(arg2).getType().getID());
				bean.setType(beantype);
				Intent intent = new Intent(getActivity(),
						DemandDetailActivity.class);
				intent.putExtra("commlist", bean);
				// The explicit cast selects the putExtra(String, Serializable) overload.
				intent.putExtra("findbean", (Serializable) findList.get(arg2));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Message codes: 10 carries the parsed list in obj, 11 has no payload, and 40 shows obj's text
	 * as an image toast. Any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// In the shown code, obj is set only by obtainMessage(10, list) in the parse
				// paths, so it is always a List of FindListBean here.
				findList = (List<FindListBean>) msg.obj;
				initView();
				break;
			case 11:
				dismisLoadingDialog();
				break;
			case 40: // 带有图片的Toast
				UserToast.showImageToast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

	private void initdataMore() {

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// The request is fired first. A separate one-shot Handler then closes the indicator
			// 2000 ms later, without waiting for the response.
			initDateNoDataCache();
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					pullToRefreshLayout.refreshFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					initdataMore();
					pullToRefreshLayout
							.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	protected void initDataOnSuccess(String result, int flag) {
		setData(result, flag);
	}

	private void setData(String result, int flag) {

		// Only flag 220 is handled; results with any other flag are dropped.
		switch (flag) {
		case 220:

			List<FindListBean> list = JSON.parseArray(result, FindListBean.class);
			// A null result and an empty list are treated alike: both post 11 rather than
			// replacing findList.
			if (list != null && list.size() > 0) {
				mHandler.obtainMessage(10, list).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(11);
			}
			break;
		}
	}

	@Override
	protected void initDataOnStart(String result, int flag) {

	}

	@Override
	protected void initDataOnFailure(String result, int flag) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int flag) {
		// The finish path shares setData with the success path, so the list is updated the same
		// way for either callback.
		setData(result, flag);

	}

	@Override
	protected void initDataNetOrNoCache(String result, int flag) {
		// Repeats setData's flag-220 parse and post, so this callback also either updates the grid
		// or dismisses the dialog.
		switch (flag) {
		case 220:

			List<FindListBean> list = JSON.parseArray(result, FindListBean.class);
			if (list != null && list.size() > 0) {
				mHandler.obtainMessage(10, list).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(11);
			}
			break;
		}

	}
}
