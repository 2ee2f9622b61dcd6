/*
 * Lists a community's activities and lets the user favorite or unfavorite them. onCreate reads the
 * community id and bean from the intent, builds the views, then initData requests the list.
 * initDataNetOrNoCache parses the reply into newList and posts message 1; the handler copies it
 * into huodongList, the list the adapter holds, on the main thread. The adapter reports favorite
 * toggles through the ActivityCallBackInterface methods, which send a request tagged
 * myActivityCode. initDataNetOrNoCache acts only on the list reply. Pull-to-refresh reloads the
 * list; load-more only closes its spinner.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.ActivityDetailListViewAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.request.interfaces.ActivityCallBackInterface;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableCommunityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的活动（extra "bbsid"、"commlist"）：活动列表，收藏活动（需要登录，本地活动表和服务器都记），
 * 点一项看活动详情
 */
public class HuoDongActivity extends BaseActivity implements ActivityCallBackInterface {

	private String bbsid;
	private CommunityListBean combean;
	private ActivityDetailListViewAdapter adapter;
	/**
	 * The adapter holds this exact instance, so it is cleared and refilled, never replaced.
	 * newList holds the latest parse until the handler copies it.
	 */
	private List<ActivityHuoDongBean> huodongList = new ArrayList<ActivityHuoDongBean>();
	private List<ActivityHuoDongBean> newList;
	private FontTextView tv_nohuodong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_layout);
		bbsid = getIntent().getStringExtra("bbsid");
		combean = (CommunityListBean) getIntent().getSerializableExtra("commlist");
		findView();
		initData();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FontTextView tv_findName = (FontTextView) findViewById(R.id.tv_findName);
		// combean may be absent from the intent; in that case the title is plain "活动".
		tv_findName.setText(combean == null ? "活动" : combean.getName() + "·活动");
		tv_nohuodong = (FontTextView) findViewById(R.id.tv_nohuodong);

		PullToRefreshLayout scrollView = (PullToRefreshLayout) findViewById(R.id.huodong_scroller);
		scrollView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// initData sends a new request. The spinner closes after a fixed 2 seconds,
				// whether or not the reply has arrived.
				initData();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// 一次取回全部活动（size=100），没有下一页
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			}
		});
		PullableCommunityListView lv_huodong = (PullableCommunityListView) findViewById(R.id.lv_huodong);
		adapter = new ActivityDetailListViewAdapter(this, huodongList, this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// 行布局和互动直播共用，那里不显示收藏框，活动列表里要显示
				view.findViewById(R.id.favorite).setVisibility(View.VISIBLE);
				return view;
			}
		};
		lv_huodong.setAdapter(adapter);
		lv_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HuoDongActivity.this, SignDetailFromRecommendActivity.class);
				// Opens the detail page with the tapped activity's id.
				intent.putExtra("id", huodongList.get(position).getActiveID());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Without a network it shows a toast and returns, so a refresh keeps the current list.
		if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// A guest sends an empty user id. The format arguments are community id, user id, an empty
		// string, device UUID and app version.
		String userId = loginbean == null ? "" : loginbean.getUserID();
		String url = String.format(Configs.Url_HuoDongActiviy, bbsid, userId, "",
				DeviceUtils.getDeviceUUID(this), FMApplication.getVersion1());
		RequestNoDateCache(url, url + "get", Configs.ActivitiesAttr);
	}

	/**
	 * Shared by add and cancel. The format takes user id, "2" and activity id. It needs a
	 * logged-in user, because the user id is read from the login bean.
	 */
	private void favorite(String urlFormat, ActivityHuoDongBean bean) {
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		String url = String.format(urlFormat, loginbean.getUserID(), "2", bean.getActiveID());
		RequestNoDateCache(url, url + "get", Configs.myActivityCode);
	}

	// 收藏活动：本地活动表已由列表记下，这里告诉服务器
	@Override
	public void setAddActivity(ActivityHuoDongBean bean) {
		favorite(Configs.addGuanzhuUrl, bean);
	}

	// 取消收藏
	@Override
	public void setCanncelActivity(ActivityHuoDongBean bean) {
		favorite(Configs.canneclGuanzhuUrl, bean);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "HuoDongActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "HuoDongActivity");
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.ActivitiesAttr && IsNonEmptyUtils.isString(result)) {
			// Parsing happens in the callback. The parsed list reaches the view only through
			// mHandler.
			newList = JSON.parseArray(result, ActivityHuoDongBean.class);
			mHandler.sendEmptyMessage(1);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				huodongList.clear();
				// A null or empty parse leaves huodongList empty, which shows the "no activities"
				// hint below.
				if (IsNonEmptyUtils.isList(newList)) {
					huodongList.addAll(newList);
				}
				// 没有活动时显示提示
				tv_nohuodong.setVisibility(huodongList.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void initDataOnFailure(String result, int code) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}
}
