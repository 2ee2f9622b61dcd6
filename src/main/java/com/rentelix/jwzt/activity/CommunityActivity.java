/*
 * Shows one community passed as the "commlist" extra: header details, a follow switch, a paged
 * list of posts and a post box. Every request goes through RequestNoDateCache with a request code.
 * initDataNetOrNoCache parses the reply by that code and sends a message to mHandler, which
 * updates the views. pageIndex is shared by refresh, load-more and a successful post, and the
 * handler either replaces or appends posts depending on it. The follow state comes from the local
 * SheQuDBuser table, which changes only after the server answers with status "1".
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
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
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableCommunityListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 栏目的社区（extra "commlist"）：社区图片、简介和关注人数，关注/取消关注（需要登录，服务器和本地关注表都记），
 * 社区里的帖子（下拉刷新、上拉加载下一页），发帖（需要登录）
 */
public class CommunityActivity extends BaseActivity {

	/**
	 * Sent as the page size in the post list URL.
	 */
	private static final int pageSize = 20;
	/**
	 * Request code for posting; initDataNetOrNoCache uses it to route the reply to handler case 2.
	 */
	private static final int postCode = 306;

	/**
	 * One-based page. Refresh and a successful post set it to 1, load-more adds one, and handler
	 * case 1 takes one back when a later page comes back empty.
	 */
	private int pageIndex = 1;
	private CommunityListBean combean;
	private FMApplication application;
	private LoginResultBean loginbean;
	private SheQuDBuser shequdb;

	private CheckBox cb_guanzhu;
	private EditText et_content;
	private PullableCommunityListView lv_community;
	private PingLunAdapter adapter;
	private List<HuoDongListBean> postList = new ArrayList<HuoDongListBean>();
	private List<HuoDongListBean> newList;
	/**
	 * Shared by the post, follow and unfollow replies; whichever reply was parsed last is what the
	 * handler reads.
	 */
	private List<GuanZhuBean> gzStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_layout);
		application = (FMApplication) getApplication();
		shequdb = new SheQuDBuser(this);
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
		// Needs the "commlist" extra; combean is used here and throughout with no null check.
		tv_findName.setText(combean.getName());

		ImageView iv_community = (ImageView) findViewById(R.id.iv_community);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(combean.getNodePic2(), iv_community, options);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(combean.getName());
		TextView tv_des = (TextView) findViewById(R.id.tv_des);
		// 没有社区简介时显示主持人
		if (IsNonEmptyUtils.isString(combean.getChannelDes())) {
			tv_des.setText(combean.getChannelDes());
		} else if (IsNonEmptyUtils.isString(combean.getActor())) {
			tv_des.setText("主持：" + combean.getActor());
		}
		TextView tv_fans = (TextView) findViewById(R.id.tv_fans);
		if (IsNonEmptyUtils.isString(combean.getBBSFavCount())) {
			tv_fans.setText("关注 " + combean.getBBSFavCount());
		}

		cb_guanzhu = (CheckBox) findViewById(R.id.cb_guanzhu);
		cb_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginbean = application.getLoginResultBean();
				if (loginbean != null && loginbean.getUserID() != null) {
					// 按本地关注表决定是关注还是取消，框的状态等服务器答复后再定
					boolean followed = isGuanzhu();
					// The click has already toggled the CheckBox, so it is set back to the local
					// state until the server replies in case 407 or 408.
					cb_guanzhu.setChecked(followed);
					// The format gets the user ID, "1" and the community's BBSID; an already
					// followed community sends the cancel URL and code, otherwise the add URL and
					// code.
					String url = String.format(followed ? Configs.canneclGuanzhuUrl : Configs.addGuanzhuUrl,
							loginbean.getUserID(), "1", combean.getBBSID());
					RequestNoDateCache(url, url + "get",
							followed ? Configs.canneclGuanzhuCode : Configs.addGuanZhuCode);
				} else {
					// Without a login the toggle from the click is undone and the login page
					// opens.
					cb_guanzhu.setChecked(false);
					UserToast.toSetToast(CommunityActivity.this, "请先登录");
					Intent intent = new Intent(CommunityActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		PullToRefreshLayout scrollView = (PullToRefreshLayout) findViewById(R.id.community_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		lv_community = (PullableCommunityListView) findViewById(R.id.lv_community);
		adapter = new PingLunAdapter(this, postList);
		lv_community.setAdapter(adapter);

		et_content = (EditText) findViewById(R.id.et_content);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPost();
			}
		});
	}

	/**
	 * 本地关注表里有这个社区就算已关注
	 */
	private boolean isGuanzhu() {
		// new Integer throws NumberFormatException if BBSID is not a decimal integer; an empty
		// BBSID returns false before that point.
		return IsNonEmptyUtils.isString(combean.getBBSID())
				&& IsNonEmptyUtils.isList(shequdb.listByUserId(new Integer(combean.getBBSID())));
	}

	private void sendPost() {
		// Trimmed, so content made only of spaces fails the empty check below.
		String content = et_content.getText().toString().trim();
		loginbean = application.getLoginResultBean();
		if (loginbean == null || loginbean.getUserID() == null) {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (!IsNonEmptyUtils.isString(content)) {
			UserToast.toSetToast(this, "内容不能为空");
			return;
		}
		try {
			// The text is URL-encoded as UTF-8 before it goes into the URL; if anything here
			// throws, it is only printed and no request is sent.
			String url = String.format(Configs.Url_HuodongList, loginbean.getUserID(),
					combean.getBBSID(), "1", URLEncoder.encode(content, "UTF-8"));
			RequestNoDateCache(url, url + "get", postCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		loginbean = application.getLoginResultBean();
		// Without a login the list URL carries an empty user ID.
		String userId = loginbean == null ? "" : loginbean.getUserID();
		String url = String.format(Configs.Url_HuoDongList, combean.getBBSID(), userId,
				pageSize, pageIndex);
		RequestNoDateCache(url, url + "get", Configs.CommunityListAttr);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Reloads page 1; the pull indicator closes after a fixed two seconds, whether or not
			// the reply has arrived.
			pageIndex = 1;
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
			// The page number goes up before the request; handler case 1 takes it back if the page
			// is empty.
			pageIndex++;
			initData();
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
		StatService.onPageStart(this, "CommunityActivity");
		loginbean = application.getLoginResultBean();
		// Checked only when a user is logged in and the local table holds this community, so it
		// stays in step after a login or a change elsewhere.
		cb_guanzhu.setChecked(loginbean != null && isGuanzhu());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "CommunityActivity");
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty reply is dropped, so no message reaches the handler and the list is left as it
		// was.
		if (!IsNonEmptyUtils.isString(result)) {
			return;
		}
		if (code == Configs.CommunityListAttr) {
			// Posts are read from the reply object's "msgList" field.
			newList = JSON.parseArray(JSON.parseObject(result).getString("msgList"),
					HuoDongListBean.class);
			mHandler.sendEmptyMessage(1);
		} else if (code == postCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			mHandler.sendEmptyMessage(2);
		} else if (code == Configs.addGuanZhuCode || code == Configs.canneclGuanzhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			// The request code itself becomes msg.what, so the handler's literal 407 and 408 cases
			// match only if these two Configs codes have those values.
			mHandler.sendEmptyMessage(code);
		}
	}

	/**
	 * 1 帖子到了（第1页替换，以后各页接在后面），2 发帖的结果，407 关注的结果，408 取消关注的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: pageIndex 3 with an empty newList sets pageIndex back to 2 and shows
				// "no more", keeping the list; page 1 always clears the list first.
				if (pageIndex == 1) {
					postList.clear();
				} else if (!IsNonEmptyUtils.isList(newList)) {
					pageIndex--;
					UserToast.toSetToast(CommunityActivity.this, "没有更多了");
				}
				if (IsNonEmptyUtils.isList(newList)) {
					postList.addAll(newList);
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if (IsNonEmptyUtils.isList(gzStatus) && "1".equals(gzStatus.get(0).getStatus())) {
					// After a successful post the input is cleared and page 1 reloads, so the new
					// post shows up.
					et_content.setText("");
					UserToast.toSetToast(CommunityActivity.this, "发送成功");
					pageIndex = 1;
					initData();
				} else {
					UserToast.toSetToast(CommunityActivity.this, "发送失败");
				}
				break;
			case 407:
				if (IsNonEmptyUtils.isList(gzStatus) && "1".equals(gzStatus.get(0).getStatus())) {
					// The local table and the switch change only when the first status is "1"; on
					// any other reply the switch keeps the state set when clicked.
					shequdb.add(combean);
					cb_guanzhu.setChecked(true);
					UserToast.toSetToast(CommunityActivity.this, "关注成功");
				}
				break;
			case 408:
				if (IsNonEmptyUtils.isList(gzStatus) && "1".equals(gzStatus.get(0).getStatus())) {
					shequdb.detel(combean);
					cb_guanzhu.setChecked(false);
					UserToast.toSetToast(CommunityActivity.this, "取消关注");
				}
				break;
			}
		}
	};

	/**
	 * The other request callbacks do nothing; all replies are handled in initDataNetOrNoCache.
	 */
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
