/*
 * Shows a pull-to-refresh list of live channels and opens a player or a community screen for the
 * tapped one. onCreateView inflates the layout, wires the listeners and asks the base fragment for
 * the channel list, tagged with Configs.attr_find_twos. The base class hands replies back through
 * initDataOnSuccess, initDataNetOnFinish or initDataNetOrNoCache, which parse the JSON into
 * findList and post a message to mHandler. mHandler then rebuilds the adapter, dismisses the
 * loading dialog or opens CommunityActivity. Tapping a channel starts LivePlayChildActivity with a
 * channel bean and a seven-day date map, or, for one named channel, fetches a second list tagged
 * 10011 that leads to CommunityActivity.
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
import com.rentelix.jwzt.activity.CommunityActivity;
import com.rentelix.jwzt.activity.LivePlayChildActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.activity.SearchActivity;
import com.rentelix.jwzt.adapter.ZhiboRenteLixAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommuniTypeBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.request.utils.TimeManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableListView;
import com.rentelix.jwzt.zhibodunbean.ChannelBean;
import com.rentelix.jwzt.zhibodunbean.DataBean;
import com.rentelix.jwzt.zhibodunbean.LiveDateBean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhiboRenteLixFrgment extends BaseFragment implements View.OnClickListener {
	private View view;
	private PullToRefreshLayout find_scroller;
	private PullableListView lv_find;
	private Context mContext;
	/**
	 * Channel rows backing the list; the reply handlers replace this reference rather than filling
	 * it, so the adapter must be rebuilt after each successful parse.
	 */
	private List<FrequencyBean> findList;
	private List<FindDetailBean> mList;
	/**
	 * Filled by the reply tagged 10011; only its first element is read, by toIntent.
	 */
	private List<FindListBean> mlistbean;
	private ZhiboRenteLixAdapter adapter;

	/**
	 * Android recreates fragments through this public no-argument constructor, so it must stay
	 * even though the other constructor exists.
	 */
	public ZhiboRenteLixFrgment() {
	}

	public ZhiboRenteLixFrgment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobclickAgent.setScenarioType(getActivity(),
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		view = inflater.inflate(R.layout.zhibodunhuang_activity, container,
				false);
		// The lists are created before findView and initDate so that taps and replies never see
		// null lists.
		findList = new ArrayList<FrequencyBean>();
		mList = new ArrayList<FindDetailBean>();
		mlistbean = new ArrayList<FindListBean>();
		findView();
		initDate();
		return view;
	}

	private void initView() {
		// A new adapter is built each time because setData swaps findList for a new list, and an
		// old adapter would still hold the previous reference.
		adapter = new ZhiboRenteLixAdapter(getActivity(), findList);
		lv_find.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 统计时长
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);// 统计时长
		// adapter stays null until the first non-empty channel reply arrives, so resuming before
		// that only skips the refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initDate() {
		// Offline, no request is sent and the list keeps its current content; only a toast is
		// shown.
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String cacheKey_img = Configs.getZhiboRentelix + "get";
			RequestData(Configs.getZhiboRentelix, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Same request and cache key as initDate, but sent through RequestNoDateCache, so the reply
	 * arrives in initDataNetOrNoCache; pull-to-refresh uses this path.
	 */
	private void initDateNoDataCache() {
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String cacheKey_img = Configs.getZhiboRentelix + "get";
			RequestNoDateCache(Configs.getZhiboRentelix, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(getActivity(),
					getResources().getString(R.string.noNetWork));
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
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Builds seven DataBeans for day offsets -3 to 3 around today, keyed qian_three
				// through hou_three, so the player can offer a week of dates centred on today.
				Map<String, DataBean> maps = new HashMap<String, DataBean>();
				String nodeid = findList.get(position).getChannelID();
				String name = findList.get(position).getName();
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
				// One play URL from the row fills the HLS, HTTP and RTMP address fields alike.
				ChannelBean bean = new ChannelBean();
				bean.setAddressHLSURL(findList.get(position).getPlayUrl());
				bean.setAddresshttpURL(findList.get(position).getPlayUrl());
				bean.setAddresstrtmpURL(findList.get(position).getPlayUrl());
				bean.setChannelPic(findList.get(position).getChannelPic());
				bean.setId(nodeid);
				bean.setName(findList.get(position).getName());
				// The channel with this exact name skips the live player: it starts a request
				// tagged 10011, and initDataNetOrNoCache opens CommunityActivity from the
				// first item of that reply.
				if (name.equals("971电台")) {
					String cacheKey_img = Configs.geteight + "get";
					RequestNoDateCache(Configs.geteight, cacheKey_img, 10011);
				} else {
					Intent intent = new Intent(getActivity(),
							LivePlayChildActivity.class);
					intent.putExtra("channelId", nodeid);
					intent.putExtra("name", "直播");
					intent.putExtra("bean", bean);
					intent.putExtra("datebean", datebean);
					getActivity().startActivity(intent);
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// 直接跳转到搜索界面
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 下拉刷新
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initDateNoDataCache();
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
			// 上拉加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}
	}

	/**
	 * Every reply handler posts here rather than touching views itself: 10 rebuilds the adapter,
	 * 11 dismisses the loading dialog, 40 shows msg.obj as an image toast, and 110 opens the
	 * community screen; other codes fall through to default.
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
			case 110:
				toIntent();
				break;
			default:
				break;
			}
		}

		private void toIntent() {
			// Copies each field of the first item of mlistbean into a CommunityListBean, including
			// a fresh CommuniTypeBean built from its type's name and ID. This relies on
			// initDataNetOrNoCache posting 110 only when the list is non-empty.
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
			beantype.setName(mlistbean.get(0).getType().getName());
			beantype.setID(mlistbean.get(0).getType().getID());
			bean.setType(beantype);
			Intent intent = new Intent(getActivity(),
					CommunityActivity.class);
			intent.putExtra("commlist", bean);
			startActivity(intent);
		}
	};

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);

	}

	private void setData(String result, int code) {
		// A non-empty array replaces findList and posts 10; an empty array, or a null result from
		// JSON.parseArray, posts 11 and leaves the old rows on screen.
		if (code == Configs.attr_find_twos) {
			List<FrequencyBean> parsed = JSON.parseArray(result, FrequencyBean.class);
			if (parsed != null && parsed.size() > 0) {
				findList = parsed;
				mHandler.sendEmptyMessage(10);
			} else {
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
		// The network reply takes the same path as the success callback, so a reply delivered to
		// both callbacks rebuilds the list twice.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Handles replies from RequestNoDateCache: the channel list again, plus the 10011 reply
		// started by tapping the specially named channel.
		if (code == Configs.attr_find_twos) {
			List<FrequencyBean> parsed = JSON.parseArray(result, FrequencyBean.class);
			if (parsed != null && parsed.size() > 0) {
				findList = parsed;
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(11);
			}

		} else if (code == 10011) {
			// mlistbean is replaced even when the parse yields null or an empty list; only a
			// non-empty result posts 110, while an empty one posts 111, which mHandler does not
			// handle.
			mlistbean = JSON.parseArray(result, FindListBean.class);
			if (mlistbean != null && mlistbean.size() > 0) {
				mHandler.sendEmptyMessage(110);
			} else {
				mHandler.sendEmptyMessage(111);
			}
		}

	}

	// 按偏移天数生成日期
	public DataBean getNewDate(int biao) {
		// Shifts today by biao days on a fresh Calendar, so month and year boundaries roll over;
		// for example, an offset of -3 on the 2nd of a month gives the 30th or 29th of the
		// previous month.
		DataBean datebean = new DataBean();
		Calendar c = Calendar.getInstance();
	    c.add(Calendar.DAY_OF_MONTH, biao);
		int mYear = c.get(Calendar.YEAR); // 获取年份
		// Calendar months start at 0, hence the +1; months and days are not zero-padded in the
		// "year-month-day" string.
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
		datebean.setDataday(mYear + "-" + mMonth + "-" + mDay);
		// Exactly one of these seven checks matches, since DAY_OF_WEEK always holds one of the
		// seven weekday constants.
		if (Calendar.MONDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期一");
		}
		if (Calendar.TUESDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期二");
		}
		if (Calendar.WEDNESDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期三");
		}
		if (Calendar.THURSDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期四");
		}
		if (Calendar.FRIDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期五");
		}
		if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期六");
		}
		if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
			datebean.setXingqi("星期日");
		}

		return datebean;
	}

	private void toRadioPlayActivity(List<FindDetailBean> mList, String shareUrl) {
		// Stores the play type, the list and a start position of 0 in the application object
		// before startService, so both the service and RadioPlayActivity start from the first
		// item. The intent extras are read from that item, so the list must be non-empty.
		TimeManager.getInstance().setmContext(getActivity());
		FMApplication alication = (FMApplication) getActivity()
				.getApplication();
		alication.setPlayFlag(Configs.DemendPlayLeiXing);
		alication.setDemendplaylist(mList);
		alication.setPlayposition(0);
		alication.setPlayIsFlag(true);
		alication.setPlayType(1);
		startService();
		Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
		intent.putExtra("bean", 0);
		intent.putExtra("lanmutitle", mList.get(0).getName());
		intent.putExtra("img", mList.get(0).getVodPic());
		intent.putExtra("zhuchiren", mList.get(0).getActor());
		intent.putExtra("parentId", "611");
		intent.putExtra("downLoad", mList.get(0).getDownload());
		intent.putExtra("isplay", "play");
		intent.putExtra("shareurl", shareUrl);
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
	}

	// 根据网络状态启动服务
	private void startService() {
		// Net type -1 only shows a toast. Type 0 plays only if FMApplication.getAllowPlay() is
		// true. Type 1 plays with no such check, and any other value does nothing. Playing sets
		// the shared Configs fields from the first item of the fragment's mList field and clears
		// MediaPlayService.controller after the service is started.
		if (FMApplication.getNetType() == -1) {
			UserToast.toSetToast(getActivity(), "网络已断开");
		} else if (FMApplication.getNetType() == 0) {
			if (FMApplication.getAllowPlay()) {
				Configs.UpDemandPlayFileId = mList.get(0).getFileID();
				Configs.nowPlayUrl = mList.get(0).getPlayURL();
				Configs.notifycationName = mList.get(0).getName();
				Intent intent = new Intent(getActivity(),
						MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", 0);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("listData", (Serializable) mList);
				getActivity().startService(intent);
				MediaPlayService.controller = false;

			}
		} else if (FMApplication.getNetType() == 1) {
			Configs.UpDemandPlayFileId = mList.get(0).getFileID();
			Configs.nowPlayUrl = mList.get(0).getPlayURL();
			Configs.notifycationName = mList.get(0).getName();
			Intent intent = new Intent(getActivity(), MediaPlayService.class);
			intent.putExtra("Play_State", "play");
			intent.putExtra("position", 0);
			intent.putExtra("type", Configs.DemendPlayLeiXing);
			intent.putExtra("listData", (Serializable) mList);
			getActivity().startService(intent);
			MediaPlayService.controller = false;
		}
	}
}
