/*
 * Shows the private letters between the signed-in user and the section named by the "bbsid" extra,
 * 20 per page, and sends new ones. Every resume reloads page 1. That is how the list appears after
 * coming back from LoginActivity, since onCreate only opens the login screen and stays open.
 * Replies land in initDataNetOrNoCache, which parses them into the shared fields newList or
 * sendStatus and then posts to mHandler. mHandler updates the list and pageIndex on the main
 * thread.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.PingLunAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableCommunityListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 给栏目写私信（extra "bbsid"、"name"）：我和这个栏目之间的私信（下拉刷新、上拉加载下一页），发私信。
 * 私信是登录用户自己的，没登录时先去登录
 */
public class PrivateLetterActivity extends BaseActivity {

	private static final int pageSize = 20;

	/**
	 * The page last requested. Load-more raises it before the request, and mHandler lowers it
	 * again if that page comes back empty.
	 */
	private int pageIndex = 1;
	private String bbsid;
	private FMApplication application;
	private LoginResultBean loginbean;

	private EditText et_content;
	private PingLunAdapter adapter;
	/**
	 * The adapter's backing list. It is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged sees the changes.
	 */
	private List<HuoDongListBean> letterList = new ArrayList<HuoDongListBean>();
	private List<HuoDongListBean> newList;
	private List<GuanZhuBean> sendStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privateletter_layout);
		application = (FMApplication) getApplication();
		bbsid = getIntent().getStringExtra("bbsid");
		findView();
		loginbean = application.getLoginResultBean();
		if (loginbean == null) {
			toLogin();
		}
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
		tv_findName.setText(getIntent().getStringExtra("name"));

		PullToRefreshLayout scrollView = (PullToRefreshLayout) findViewById(R.id.letter_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		PullableCommunityListView lv_letter = (PullableCommunityListView) findViewById(R.id.lv_letter);
		adapter = new PingLunAdapter(this, letterList);
		lv_letter.setAdapter(adapter);

		et_content = (EditText) findViewById(R.id.et_content);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLetter();
			}
		});
	}

	private void toLogin() {
		UserToast.toSetToast(this, "请先登录");
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private void sendLetter() {
		String content = et_content.getText().toString().trim();
		// Read again here because the user may have logged in since onCreate.
		loginbean = application.getLoginResultBean();
		if (loginbean == null) {
			toLogin();
			return;
		}
		// The trimmed text is checked, so content of only spaces is refused.
		if (!IsNonEmptyUtils.isString(content)) {
			UserToast.toSetToast(this, "内容不能为空");
			return;
		}
		try {
			String url = String.format(Configs.Url_SiXinUploadList, loginbean.getUserID(), bbsid,
					"1", URLEncoder.encode(content, "UTF-8"));
			RequestNoDateCache(url, url + "get", Configs.privateNoCacheCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		String url = String.format(Configs.Url_SiXinList, loginbean.getUserID(), bbsid, pageSize,
				pageIndex);
		RequestNoDateCache(url, url + "get", Configs.privateCacheCode);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Without a login no request is sent, but the indicator still stops after the same
			// delay.
			if (loginbean != null) {
				pageIndex = 1;
				initData();
			}
			// The pull indicator stops after a fixed 2000 ms, whether or not the reply has come
			// back by then.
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
			if (loginbean != null) {
				// pageIndex moves before the request, for example from 2 to 3. If page 3 is empty,
				// mHandler sets it back to 2.
				pageIndex++;
				initData();
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "PrivateLetterActivity");
		// 登录回来后读这个用户的私信
		loginbean = application.getLoginResultBean();
		if (loginbean != null) {
			pageIndex = 1;
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "PrivateLetterActivity");
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty reply is dropped without posting to mHandler, so the list is left unchanged.
		if (!IsNonEmptyUtils.isString(result)) {
			return;
		}
		if (code == Configs.privateCacheCode) {
			newList = JSON.parseArray(JSON.parseObject(result).getString("msgList"),
					HuoDongListBean.class);
			mHandler.sendEmptyMessage(1);
		} else if (code == Configs.privateNoCacheCode) {
			sendStatus = JSON.parseArray(result, GuanZhuBean.class);
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 1 私信到了（第1页替换，以后各页接在后面），2 发私信的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Page 1 always clears first, so a refresh replaces the list. A later page that
				// comes back empty steps pageIndex back and adds nothing: with 40 shown, an empty
				// page 3 leaves pageIndex at 2 and shows the toast.
				if (pageIndex == 1) {
					letterList.clear();
				} else if (!IsNonEmptyUtils.isList(newList)) {
					pageIndex--;
					UserToast.toSetToast(PrivateLetterActivity.this, "没有更多了");
				}
				if (IsNonEmptyUtils.isList(newList)) {
					letterList.addAll(newList);
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Success means the first element of the reply has status "1". The list then
				// reloads from page 1 so the new letter appears.
				if (IsNonEmptyUtils.isList(sendStatus) && "1".equals(sendStatus.get(0).getStatus())) {
					et_content.setText("");
					UserToast.toSetToast(PrivateLetterActivity.this, "发送成功");
					pageIndex = 1;
					initData();
				} else {
					UserToast.toSetToast(PrivateLetterActivity.this, "发送失败");
				}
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
