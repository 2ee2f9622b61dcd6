/*
 * Shows a pullable list of live channels and opens a player for the tapped one. onCreateView wires
 * the views in findView and then calls initDate, which requests Configs.getWeishiZhibo through
 * BaseFragment's RequestData. The success, network-finish and no-cache callbacks parse the JSON
 * into FrequencyBean rows and post message 10 to mHandler, which rebuilds the adapter over
 * findList. Pull-to-refresh repeats the request through RequestNoDateCache. A row tap packs the
 * row into a ChannelBean and seven consecutive days into a LiveDateBean, then starts
 * LivePlayChildActivity.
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

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LivePlayChildActivity;
import com.rentelix.jwzt.activity.SearchActivity;
import com.rentelix.jwzt.adapter.WeiShiZhiboListAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableListView;
import com.rentelix.jwzt.zhibodunbean.ChannelBean;
import com.rentelix.jwzt.zhibodunbean.DataBean;
import com.rentelix.jwzt.zhibodunbean.LiveDateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiShiZhibosFrgment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * Replaced wholesale when non-empty data arrives, never mutated in place, so the adapter only
	 * sees new rows once initView builds a new adapter on the new reference.
	 */
	private List<FrequencyBean> findList;

	private PullableListView lv_find;

	private WeiShiZhiboListAdapter adapter;
	private PullToRefreshLayout find_scroller;

	private Context mContext;

	public WeiShiZhibosFrgment() {
	}

	public WeiShiZhibosFrgment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weishizhibo_activity, container, false);

		// Starts empty so row taps and initView have a list before the first response arrives.
		findList = new ArrayList<FrequencyBean>();

		findView();
		initDate();

		return view;
	}

	private void initView() {
		adapter = new WeiShiZhiboListAdapter(getActivity(), findList);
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
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void initDate() {
		if (IsNonEmptyUtils.isNet(getActivity())) {
			// The cache key is the URL with "get" appended, and the refresh path builds the same
			// key.
			String cacheKey_img = Configs.getWeishiZhibo + "get";
			RequestData(Configs.getWeishiZhibo, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDateNoDataCache() {
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String cacheKey_img = Configs.getWeishiZhibo + "get";
			RequestNoDateCache(Configs.getWeishiZhibo, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initDateNoDataCache();
			// Closes the refresh spinner 2000 ms after the pull, whether or not the request
			// started above has answered.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Load-more fetches nothing; it only closes the footer after the same 2000 ms delay.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	private void findView() {
		lv_find = (PullableListView) view.findViewById(R.id.lv_findlist);
		find_scroller = (PullToRefreshLayout) view
				.findViewById(R.id.find_scroller);
		find_scroller.setOnRefreshListener(new MyListener());
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, DataBean> maps = new HashMap<String, DataBean>();
				// The clicked position indexes findList directly, so it must match the adapter's
				// rows one to one.
				String nodeid = findList.get(arg2).getChannelID();

				// Builds one DataBean per day, from three days back (offset -3) to three days
				// ahead (offset 3), stored under the fixed map keys below.
				DataBean jin = getNewDate(0);
				DataBean qian_one = getNewDate(-1);
				DataBean qian_two = getNewDate(-2);
				DataBean qian_three = getNewDate(-3);
				DataBean hou_one = getNewDate(1);
				DataBean hou_two = getNewDate(2);
				DataBean hou_three = getNewDate(3);
				maps.put("qian_three", qian_three);
				maps.put("qian_two", qian_two);
				maps.put("qian_one", qian_one);
				maps.put("jin", jin);
				maps.put("hou_one", hou_one);
				maps.put("hou_two", hou_two);
				maps.put("hou_three", hou_three);

				LiveDateBean datebean = new LiveDateBean();
				datebean.setDate(maps);
				datebean.setNodeid(nodeid);
				ChannelBean bean = new ChannelBean();
				// The row has a single play URL, and it fills all three address fields.
				bean.setAddressHLSURL(findList.get(arg2).getPlayUrl());
				bean.setAddresshttpURL(findList.get(arg2).getPlayUrl());
				bean.setAddresstrtmpURL(findList.get(arg2).getPlayUrl());
				bean.setChannelPic(findList.get(arg2).getChannelPic());
				bean.setId(nodeid);
				bean.setName(findList.get(arg2).getName());

				Intent intent = new Intent();
				intent.setClass(getActivity(), LivePlayChildActivity.class);
				intent.putExtra("channelId", nodeid);
				intent.putExtra("name", "直播");
				intent.putExtra("bean", bean);
				intent.putExtra("datebean", datebean);
				getActivity().startActivity(intent);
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

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	private void setData(String result, int code) {
		if (code == Configs.attr_find_twos) {
			// A non-empty parsed list replaces findList, and the adapter sees it only when message 10
			// rebuilds the adapter in initView.
			List<FrequencyBean> list = JSON.parseArray(result, FrequencyBean.class);
			if (list != null && list.size() > 0) {
				findList = list;
				mHandler.sendEmptyMessage(10);
			} else {
				// A null or empty list leaves findList as it was and only dismisses the loading
				// dialog.
				mHandler.sendEmptyMessage(11);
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
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Repeats setData's logic for results that arrive on the no-cache path.
		if (code == Configs.attr_find_twos) {
			List<FrequencyBean> list = JSON.parseArray(result, FrequencyBean.class);
			if (list != null && list.size() > 0) {
				findList = list;
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Runs on the thread that created the fragment, so initView touches the list view there rather
	 * than on the callback's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				initView();
				break;
			case 11:
				dismisLoadingDialog();
				break;
			case 40:
				UserToast.showImageToast(getActivity(), msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Offsets today's date by biao days and returns it with its weekday name. Calendar.add rolls
	 * across month and year ends, and MONTH is zero-based, hence the +1. Fields are not
	 * zero-padded, so the ninth day of month three ends in "-3-9".
	 */
	public DataBean getNewDate(int biao) {
		DataBean datebean = new DataBean();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, biao);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		datebean.setDataday(mYear + "-" + mMonth + "-" + mDay);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one of these
		// seven checks matches.
		if (2 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期一");
		}
		if (3 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期二");
		}
		if (4 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期三");
		}
		if (5 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期四");
		}
		if (6 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期五");
		}
		if (7 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期六");
		}
		if (1 == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期日");
		}
		return datebean;
	}

}
