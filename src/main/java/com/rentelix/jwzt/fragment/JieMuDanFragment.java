/*
 * Shows one channel's program schedule for a single date as a list and reacts to taps on its
 * entries. In onCreate the node id and date are read from the fragment arguments. onCreateView
 * then uses them to build the schedule URL and issues the request. A successful response is parsed
 * from channel.programes into listchild, and message 0 is posted to the handler, which builds the
 * adapter. Tapping a vod entry with an http URL passes that URL to the hosting JieMuDanActivity;
 * live and other entries only show a toast.
 */
package com.rentelix.jwzt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JieMuDanActivity;
import com.rentelix.jwzt.adapter.LiveJiemudanAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.zhibodunbean.DateDealBillBean;
import com.rentelix.jwzt.zhibodunbean.DateDealBillChild;

import java.util.ArrayList;
import java.util.List;

public final class JieMuDanFragment extends BaseFragment {
	/**
	 * Starts empty and is replaced wholesale by each parsed response, so the adapter must be
	 * rebuilt to see new data.
	 */
	private List<DateDealBillChild> listchild = new ArrayList<DateDealBillChild>();
	private ListView listview;
	private LiveJiemudanAdapter adpater;
	private boolean adpatered = false;
	private DateDealBillBean bean;
	private String nodeid;
	private String date;
	private View view;
	private String getUrl, type, playUrl;
	private Context context;

	public JieMuDanFragment() {

	}

	public JieMuDanFragment(Context mContext) {
		this.context = mContext;
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so a recreated view hierarchy
		// reuses it instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.jiemudan_layout, null);
		}
		// A reused view may still be attached to the previous container, and adding a child that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		findView();
		initView();
		initData();
		return view;
	}

	private void init() {
		Bundle mBundle = this.getArguments();
		// Both values are needed before initData formats the request URL, which is why they are
		// read in onCreate.
		nodeid = mBundle.getString("arg");
		date = mBundle.getString("date");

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
	}

	private void findView() {
		listview = (ListView) view.findViewById(R.id.list_jiemudan);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clicks are ignored until a response has filled the list.
				if (listchild != null && listchild.size() > 0) {
					// The type is trimmed so that padded values such as " vod" still match the
					// comparisons below.
					type = listchild.get(arg2).getType().trim();
					if ("vod".equals(type)) {
						playUrl = listchild.get(arg2).getM3U8();
						if (null != playUrl && !"".equals(playUrl)
								&& playUrl.contains("http")) {
							String activityName = getActivity().getClass()
									.getName().trim();
							// The activity's class name is checked before the cast, so the cast to
							// JieMuDanActivity is reached only when that activity hosts the
							// fragment.
							if (activityName.contains("JieMuDanActivity")) {
								((JieMuDanActivity) getActivity()).setPlayUrl(playUrl);
							} else if (activityName
									.contains("LivePlayChildActivity")) {
							}
						}
					} else if ("live".equals(type)) {
						UserToast.toSetToast(getActivity(), "正在直播");
					} else {
						UserToast.toSetToast(getActivity(), "暂未开始，敬请期待");
					}
				}
			}
		});

	}

	private void initData() {
		String strutl = String.format(Configs.LiveBillUrl, nodeid, date);
		// The cache key is the request URL with "get" appended, so each node and date pair gets
		// its own key.
		String cacheKey = strutl + "get";
		RequestData(strutl, cacheKey, 100);
	}

	private void initView() {

		// On first creation the list is still empty and nothing is set. The handler calls this
		// again once data arrives, and on a later onCreateView a filled list is shown at once.
		if (listchild != null && listchild.size() > 0) {
			adpater = new LiveJiemudanAdapter(context, listchild, date);
			listview.setAdapter(adpater);
			// Scrolls to whatever position the adapter reports for the given date.
			listview.setSelection(adpater.getPositon());
			adpater.notifyDataSetChanged();
		}

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * initView runs there whatever thread delivered the response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				initView();
				break;
			case 1:
				UserToast.toSetToast(getActivity(), "服务器有点懒，请稍后试试吧");
				break;
			}
		}
	};

	@Override
	protected void initDataOnStart(String result, int flag) {

	}

	@Override
	protected void initDataOnSuccess(String result, int flag) {

		JSONObject reply = JSONObject.parseObject(result);

		JSONObject object = reply.getJSONObject("channel");

		JSONArray array = object.getJSONArray("programes");

		listchild = JSON.parseArray(array.toJSONString(),
				DateDealBillChild.class);
		// Only a non-empty parse posts message 0; an empty schedule leaves the list view as it
		// was.
		if (IsNonEmptyUtils.isList(listchild)) {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void initDataOnFailure(String result, int flag) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int flag) {
		// The finish callback reuses the success parsing, so both paths update the list the same
		// way.
		initDataOnSuccess(result, flag);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int flag) {

	}
}
