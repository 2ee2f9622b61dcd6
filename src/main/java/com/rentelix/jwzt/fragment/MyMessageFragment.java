/*
 * Shows the logged-in user's messages in a pull-to-refresh list, with an empty-state panel when
 * there are none. onResume takes the login bean from the application and requests the first page
 * through the BaseFragment request helpers. The replies come back through the overridden
 * callbacks, which parse JSON into MyMessageBean lists and post a code to mHandler. The handler
 * then shows the list, shows the empty panel, or appends a further page. Pull-down asks for the
 * first page again, and pull-up asks for the page that follows the last shown item's comment id.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.MyMessageAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MyMessageBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableCommunityListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyMessageFragment extends BaseFragment {
	private View view;
	private MyMessageAdapter adapter;
	private PullableCommunityListView lv;
	private Context mContext;
	/**
	 * Rows currently bound to the adapter; each first-page reply replaces this list and the
	 * handler's append step grows it.
	 */
	private List<MyMessageBean> messagebean = new ArrayList<MyMessageBean>();
	/**
	 * Holds the latest extra page until the handler's case 2 appends it to messagebean.
	 */
	private List<MyMessageBean> messagebeanMore = new ArrayList<MyMessageBean>();
	private RelativeLayout rl_nocollect;
	private LoginResultBean loginbean;
	private FMApplication mapps;
	private PullToRefreshLayout prf_community;
	private TextView tv_zanwu;

	/**
	 * The stored Context is used for the adapter, network checks and toasts, not the host
	 * activity.
	 */
	public MyMessageFragment(Context Context) {
		this.mContext = Context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.mine_messagelist_item_layout,
				container, false);

		lv = (PullableCommunityListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		tv_zanwu = (TextView) view.findViewById(R.id.tv_zanwu);
		tv_zanwu.setText("暂无我的消息");
		prf_community = (PullToRefreshLayout) view
				.findViewById(R.id.prf_community);
		prf_community.setOnRefreshListener(new MyListener());
		return view;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the fragment;
	 * callbacks post here to touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setVisibility(View.VISIBLE);
				rl_nocollect.setVisibility(View.GONE);
				// Builds a fresh adapter over the current messagebean each time, replacing any
				// earlier adapter.
				initView();
				break;
			case 1:// 页面默认无数据
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			case 2:
				// The append step runs only after case 0 has created an adapter.
				if (adapter != null) {
					int size = messagebean.size();
					messagebean.addAll(messagebeanMore);
					adapter.setList(messagebean);
					adapter.notifyDataSetChanged();
					// The pre-append size is the index of the first new row; for example, 10 shown
					// plus 5 new selects row 10.
					lv.setSelection(size);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPause(this);

	}

	private void initView() {
		adapter = new MyMessageAdapter(mContext, getActivity(), messagebean);
		lv.setAdapter(adapter);
	}

	/**
	 * With no network only a toast is shown and nothing is requested; the second format argument
	 * is always empty here.
	 */
	private void initData(String userid, String startid) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			String url = String.format(Configs.Url_MyMessage, userid,
					"");
			RequestData(url, url + "get", Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataRefreshNoCache(String userid, String startid) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			String url = String.format(Configs.Url_MyMessage, userid,
					"");
			System.out.println("url" + url);
			RequestNoDateCache(url, url + "get", Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Uses startid as the second URL argument and the more-code, so initDataNetOrNoCache routes
	 * the reply to the append path.
	 */
	private void initDataMoreNoCache(String userid, String startid) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			String url = String.format(Configs.Url_MyMessage, userid,
					startid);
			RequestNoDateCache(url, url + "get", Configs.myMessageMoreCode);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		mapps = (FMApplication) getActivity().getApplication();
		loginbean = mapps.getLoginResultBean();
		// Without a login bean nothing is requested and the current view is left as it is.
		if (loginbean != null) {
			initData(loginbean.getUserID(), "");
		}
	}

	@Override
	protected void initDataOnSuccess(String result,int code) {
		// The request code is ignored, so every reply here is treated as a first page.
		setData(result);
	}

	private void setData(String result) {
		// Replaces the whole list; a result that isList rejects switches to the empty panel.
		messagebean = JSON.parseArray(result, MyMessageBean.class);
		if (IsNonEmptyUtils.isList(messagebean)) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initDataOnStart(String result,int code) {
		// Shows the empty panel while a request starts; a later reply switches back to the list.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void initDataOnFailure(String failure,int code) {
		// The append step then adds nothing and rebinds the list unchanged.
		messagebeanMore = new ArrayList<MyMessageBean>();
		mHandler.sendEmptyMessage(2);
	}

	@Override
	protected void initDataNetOnFinish(String result,int code) {
		setData(result);
	}

	@Override
	protected void initDataNetOrNoCache(String result,int code) {
		// 302: first page, 423: next page
		if (code == Configs.ActivitiesAttr) {
			messagebean = JSON.parseArray(result, MyMessageBean.class);
			if (IsNonEmptyUtils.isList(messagebean)) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}

		} else if (code == Configs.myMessageMoreCode) {
			messagebeanMore = JSON.parseArray(result, MyMessageBean.class);
			System.out.println("ssssss");
			// An empty next page sends nothing, leaving the list as it is.
			if (IsNonEmptyUtils.isList(messagebeanMore)) {
				mHandler.sendEmptyMessage(2);

			}

		}

	}

	@SuppressLint("HandlerLeak")
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		// 刷新
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			if (loginbean != null) {
				initDataRefreshNoCache(loginbean.getUserID(), "");
			}

			// Closes the indicator after a fixed 2000 ms, whether or not the reply has arrived.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		// 加载更多
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// A non-empty list is needed for the last item's comment id; with 20 rows, it is the
			// id at index 19.
			if (loginbean != null && IsNonEmptyUtils.isList(messagebean)) {
				initDataMoreNoCache(loginbean.getUserID(),
						messagebean.get(messagebean.size()-1).getCommentId());
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

}
