/*
 * Shows a pull-to-refresh list of interactive live events and opens the live screen for a tapped
 * row. Each onResume binds the views and requests the event list. The base class's success and
 * network-finish callbacks pass the response to setData. setData parses it into listonesarr and
 * posts message 10, so initView creates or updates the adapter on the handler's thread.
 * listonesarr is shared by that binding and the row click handler, so a click reads the list last
 * parsed. Pull-down and pull-up both wait two seconds, close the header or footer and request the
 * same list again. Failures post a delayed toast.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.InteractLiveActivity;
import com.rentelix.jwzt.adapter.HuDongDetailListViewAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LiveInteOnes;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists interactive live events. The Context comes in through the constructor, or from the host
 * activity when the system recreates the fragment, and is kept in mContext; it is used for the
 * adapter, the clicked-row intent and toasts.
 */
@SuppressLint("ValidFragment")
public class ActivityDetailFragment extends BaseFragment {
	private FMApplication application;
	private Context mContext;
	private View view;
	private ListView lv;
	private List<LiveInteOnes> listonesarr;

	private HuDongDetailListViewAdapter adpater;
	/**
	 * Created lazily by showLoadingDialogFag and then reused; it is set back to null only when
	 * Back closes it.
	 */
	CustomProgressDialog progressDialogs; // 等待进度条
	private String channelID = "";
	private int pageIndex = 1;
	private static final int pageSize = 20;
	private PullToRefreshLayout scrollView;
	public ActivityDetailFragment() {
	}

	public ActivityDetailFragment(Context context) {
		mContext = context;
	}

	private static int ActivitiesChannelFilter = 300;
	private static int ActivitiesLifetimeFilter = 400;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment. It moves
	 * list binding (10) and toasts (100) onto that thread. Of its cases, the shown code posts only
	 * 10 and 100.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				initView(listonesarr);
				break;

			case 35:
				UserToast.toSetToast(getActivity(), "暂无活动");
				break;
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 13:
				dismisLoadingDialog();
				break;
			case 0:
				dismisLoadingDialogFag();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Runs on every resume, so the views are looked up again, the listeners are reattached and the
	 * list is requested again each time the fragment returns. notifyDataSetChanged redraws the
	 * rows already held.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		findView();
		initDefaultData();
		if (adpater != null) {
			adpater.notifyDataSetChanged();
		}
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		view = inflater.inflate(R.layout.activities_layout, container, false);
		// Starts as an empty list so listonesarr is non-null before the first response replaces
		// it.
		listonesarr= new ArrayList<LiveInteOnes>();
		return view;
	}

	/**
	 * The adapter is created only once a non-empty list arrives. An empty first result leaves the
	 * ListView with no adapter, and every later result, empty or not, goes through update. For
	 * example, a first load of 0 items creates no adapter, and a next load of 5 items creates it
	 * with those 5.
	 */
	private void initView(List<LiveInteOnes> huodonglist2) {
		if (adpater == null && huodonglist2.size() > 0) {
			adpater = new HuDongDetailListViewAdapter(mContext,
					huodonglist2);
			lv.setAdapter(adpater);
		} else if (adpater != null) {
			adpater.update(huodonglist2);
		}
	}

	private void initDefaultData() {
		String url = String.format(Configs.getHuDongZHiBo);
		// The cache key is the URL plus "get", the same scheme initChannelData uses.
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	private void initChannelData() {
		if (IsNonEmptyUtils.isNet(mContext)) {
			showLoadingDialogFag(getActivity(), "", "");
			String url = String.format(Configs.Url_ACTIVIVITY_CHANNEL_FILTER,
					pageSize, pageIndex, channelID);
			RequestData(url, url + "get", ActivitiesChannelFilter);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}
	/**
	 * Issues the same request as initDefaultData, whose URL takes no page arguments.
	 */
	private void initMoreData() {
		initDefaultData();
	}

	/**
	 * Called from every onResume, so a new refresh listener and a new click listener replace the
	 * earlier ones each time.
	 */
	private void findView() {
		lv = (ListView) view.findViewById(R.id.lv);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_activity_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@SuppressLint("UseValueOf")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 intent = new Intent(mContext,
						InteractLiveActivity.class);

				// position indexes listonesarr, the list last parsed by setData, which is also the
				// list the adapter was last given.
				intent.putExtra("id", listonesarr.get(position)
						.getLiveId());
				intent.putExtra("title", listonesarr.get(position)
						.getLiveName());
				intent.putExtra("url", listonesarr.get(position).getPlayUrl());

				intent.putExtra("img", listonesarr.get(position).getBannerImage());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	private void setData(final String result, int code) {
		// Only the default list request is handled here; results for any other code are dropped.
		if (code == Configs.ActivitiesAttr) {
			// The dialog is dismissed before parsing, so it closes even when the status is not
			// "1".
			dismisLoadingDialogFag();
			JSONObject jsonObject=JSONObject.parseObject(result);
			String message=jsonObject.getString("message");
			String	status=jsonObject.getString("status");
			// Any status other than "1" leaves listonesarr and the adapter as they were and posts
			// nothing.
			if(status.equals("1")){
				String	data=jsonObject.getString("data");
				listonesarr = JSON.parseArray(data, LiveInteOnes.class);

				// Binding is posted to mHandler rather than done here, so the adapter and ListView
				// are touched on the handler's thread.
				mHandler.sendEmptyMessage(10);
			}

		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	/**
	 * Network-finish results take the same path as success results, through setData.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			channelID = "";
			// Pull-down starts over from page 1 with no channel filter.
			pageIndex = 1;
			application = (FMApplication) getActivity().getApplication();
			// With no network (-1), only a toast is shown; the delayed reload below still runs.
			if (FMApplication.getNetType() == -1) {
				UserToast.toSetToast(mContext, "无网络连接");
			}
			// This Handler binds to the calling thread's Looper. After 2000 ms it closes the
			// header with result 0 and then requests the list.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			pageIndex +=1;
			// pageIndex has already been raised by one before this delayed request runs.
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

	/**
	 * 显示加载框
	 */
	public void showLoadingDialogFag(Context mContext, String titleStr,
									 String contentStr) {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(getActivity());

			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// Search is swallowed with no action. Back closes and forgets the dialog, then
					// finishes the host activity. Returning true consumes every key, so the
					// dialog's own Back handling never runs.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							progressDialogs = null;
						}
						getActivity().finish();
					}
					return true;
				}

			});
		}
		// The dialog is shown only if it is not already visible, so repeated calls do not show it
		// twice.
		if (progressDialogs != null) {
			if (!progressDialogs.isShowing()) {
				progressDialogs.show();
			}
		}
	}

	/**
	 * 消除等待进度条
	 */
	public void dismisLoadingDialogFag() {
		// Dismisses the dialog but keeps the instance, so the next show reuses it along with its
		// key listener.
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}
	}

}
