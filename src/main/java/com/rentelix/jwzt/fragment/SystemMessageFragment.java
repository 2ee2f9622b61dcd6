/*
 * Shows the logged-in user's system messages as a pull-to-refresh list that is paged by cursor.
 * onResume fetches the first page through the base fragment's cached request, and the base
 * fragment's callbacks parse the JSON into messagebean. mHandler then switches between the list
 * and the empty view, or appends a later page. Refresh reloads page one without the cache, and
 * load-more sends the id of the last shown message as the cursor for the next page. Both pulls
 * close their indicator after a fixed two seconds.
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
import com.rentelix.jwzt.adapter.SystemMessageAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.SystemMessageBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableCommunityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息（我的消息页右边一栏）：进入时读第一页（有缓存先显示缓存），下拉刷新，上拉从最后一条往后读。
 */
@SuppressLint("ValidFragment")
public class SystemMessageFragment extends BaseFragment {

	/** 每页条数 */
	private static final String PAGE_SIZE = "10";

	private View view;
	/**
	 * Context passed to the constructor and used for the adapter, the network checks and the
	 * toasts, instead of getActivity().
	 */
	private Context mContext;
	private PullableCommunityListView lv;
	private RelativeLayout rl_nocollect;
	private TextView tv_zanwu;
	private PullToRefreshLayout prf_community;
	private SystemMessageAdapter adapter;
	/**
	 * The list currently shown: setData replaces it with a newly parsed list object, while case 2
	 * appends to it in place.
	 */
	private List<SystemMessageBean> messagebean = new ArrayList<SystemMessageBean>();
	/**
	 * The last page fetched by load-more, held until mHandler case 2 appends it.
	 */
	private List<SystemMessageBean> messagebeanMore = new ArrayList<SystemMessageBean>();
	/**
	 * Read again on every onResume; null means not logged in, which blocks the first load and both
	 * pulls.
	 */
	private LoginResultBean loginbean;

	public SystemMessageFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_messagelist_item_layout, container, false);
		lv = (PullableCommunityListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		tv_zanwu = (TextView) view.findViewById(R.id.tv_zanwu);
		tv_zanwu.setText("暂无系统消息");
		prf_community = (PullToRefreshLayout) view.findViewById(R.id.prf_community);
		prf_community.setOnRefreshListener(new MyListener());
		return view;
	}

	/**
	 * 0 显示列表，1 显示无消息，2 把下一页接到列表后面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setVisibility(View.VISIBLE);
				rl_nocollect.setVisibility(View.GONE);
				// setData has replaced messagebean with a new list object, so a fresh adapter is
				// bound to that object.
				adapter = new SystemMessageAdapter(mContext, messagebean);
				lv.setAdapter(adapter);
				break;
			case 1:
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			case 2:
				// Skipped when no first page was ever bound, since there is no adapter to append
				// to.
				if (adapter != null) {
					// Remembers the old count so the list jumps to the first new row; e.g. 10
					// shown plus 10 loaded gives setSelection(10), the 11th row.
					int size = messagebean.size();
					messagebean.addAll(messagebeanMore);
					adapter.update(messagebean);
					lv.setSelection(size);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		loginbean = ((FMApplication) getActivity().getApplication()).getLoginResultBean();
		if (loginbean != null) {
			if (IsNonEmptyUtils.isNet(mContext)) {
				// The empty second argument asks for the first page; the cache key is the URL plus
				// "get".
				String url = String.format(Configs.Url_Systen_Message, loginbean.getUserID(), "", PAGE_SIZE);
				RequestData(url, url + "get", Configs.systemMessageCode);
			} else {
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void setData(String result) {
		// The parsed list replaces messagebean instead of merging with it, so a refresh drops any
		// pages that load-more had added.
		messagebean = JSON.parseArray(result, SystemMessageBean.class);
		if (IsNonEmptyUtils.isList(messagebean)) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Refresh and load-more both use the uncached request and are told apart only by this
		// code.
		if (code == Configs.systemMessageRefreshCode) {
			setData(result);
		} else if (code == Configs.systemMessageMoreCode) {
			messagebeanMore = JSON.parseArray(result, SystemMessageBean.class);
			// An empty later page sends nothing, so the list stays as it is.
			if (IsNonEmptyUtils.isList(messagebeanMore)) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		// 刷新
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Without login or network no request is sent, but the indicator below still closes
			// after the delay.
			if (loginbean != null && IsNonEmptyUtils.isNet(mContext)) {
				String url = String.format(Configs.Url_Systen_Message, loginbean.getUserID(), "", PAGE_SIZE);
				RequestNoDateCache(url, url + "get", Configs.systemMessageRefreshCode);
			}
			// Closes the indicator 2000 ms later, whether or not the request has returned by then.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		// 加载更多
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			if (loginbean != null && IsNonEmptyUtils.isList(messagebean) && IsNonEmptyUtils.isNet(mContext)) {
				// The id of the last item is the cursor, which is why the list must be non-empty
				// here.
				String url = String.format(Configs.Url_Systen_Message, loginbean.getUserID(),
						messagebean.get(messagebean.size() - 1).getId(), PAGE_SIZE);
				RequestNoDateCache(url, url + "get", Configs.systemMessageMoreCode);
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
