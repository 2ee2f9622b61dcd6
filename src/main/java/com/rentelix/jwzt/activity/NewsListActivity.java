/*
 * Shows a paged list of news items for one category, whose title and id arrive as the "findname"
 * and "typeid" intent extras. Requests go through the inherited RequestData with the code
 * Configs.ActivitiesAttr. Replies reach setData through initDataOnSuccess or initDataNetOnFinish,
 * and setData posts messages to mHandler, which builds or extends the list adapter. pageIndex is
 * shared between these paths: pull-to-refresh sets it back to 1, load-more raises it before
 * requesting, and a failed request lowers it again. Tapping a row opens a web page, or a text,
 * video or gallery screen, chosen from that row's fields.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.NewListBannerAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.upload.old.LEditActivity;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsListActivity extends BaseActivity {
	private Context mContext;
	private String nodeid;

	private String titleName;

	/**
	 * Every row on screen. A first page replaces it, and each later page is appended. Item clicks
	 * index into it by position, so it must stay in step with the adapter.
	 */
	private List<MainJsonBean> newList;
	private NewListBannerAdapter rbAdapter;
	/**
	 * Holds only the most recently parsed later page (pageIndex above 1), until message 2 copies
	 * it into newList.
	 */
	private List<MainJsonBean> newListMore;
	private MyListView lv_newlist;
	/**
	 * Sent as the page size in the URL, and also used to work out the scroll position after a
	 * load-more.
	 */
	private static final int pageSize = 20;
	/**
	 * Page numbers start at 1. setData treats page 1 as a replace and any higher page as an
	 * append.
	 */
	private int pageIndex = 1;

	private ImageView iv_back;

	private PullToRefreshLayout scrollView;

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "NewsListActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "NewsListActivity");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		titleName = getIntent().getStringExtra("findname");
		nodeid = getIntent().getStringExtra("typeid");
		findView();
		newList = new ArrayList<MainJsonBean>();
		newListMore = new ArrayList<MainJsonBean>();
		initDefaultData();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 means the first page is ready, 2 means a later page is ready, 100
			// means the request failed. 13 and 0 close the two loading dialogs, and 10 calls the
			// empty initView.
			switch (msg.what) {
			case 13:
				dismisLoadingDialog();
				break;
			case 10:
				initView();
				break;
			case 35:
				UserToast.toSetToast(NewsListActivity.this, "暂无数据");
				break;
			case 100:
				UserToast.toSetToast(NewsListActivity.this, "数据加载失败");
				break;
			case 1:
				// A fresh adapter is built each time a first page arrives. A refresh therefore
				// shows only the new rows, not the old ones plus the new.
				rbAdapter = new NewListBannerAdapter(NewsListActivity.this,
						newList);
				lv_newlist.setAdapter(rbAdapter);
				break;
			case 2:
				// A later page that arrives before any first page has built the adapter is
				// dropped. pageIndex still stays at its raised value.
				if (rbAdapter != null) {
					newList.addAll(newListMore);
					rbAdapter.update(newList);
					// Scrolls to the first row of the newly added page. For example, after page 3
					// loads, pageIndex is 3 and the selection is (3-1)*20 = 40.
					lv_newlist.setSelection((pageIndex - 1) * pageSize);
					rbAdapter.notifyDataSetChanged();
				}
				break;
			case 0:
				dismisLoadingDialogFag();
				break;
			}
		}
	};

	private void initView() {
	}

	private void initDefaultData() {
		// Configs.getNewsList is filled with nodeid, pageIndex and pageSize in that order. The
		// cache key is the URL with "get" appended, so each page is cached on its own.
		String url = String.format(Configs.getNewsList, nodeid, pageIndex,
				pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);

	}

	/**
	 * Same request as initDefaultData. It differs only in that the caller has already raised
	 * pageIndex.
	 */
	private void initMoreData() {
		String url = String.format(Configs.getNewsList, nodeid, pageIndex,
				pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	private void findView() {
		PullToRefreshLayout pull_newlist = (PullToRefreshLayout) findViewById(R.id.home_activity_scroller);
		pull_newlist.setOnRefreshListener(new MyListener());
		lv_newlist = (MyListView) findViewById(R.id.lv_newlist);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView biaos = (ImageView) findViewById(R.id.baoliao);
		// The report button stays in the layout either way. INVISIBLE keeps its space and GONE is
		// not used.
		if(Configs.showbaoliao){
			biaos.setVisibility(View.VISIBLE);
		}else {
			biaos.setVisibility(View.INVISIBLE);
		}
		
		biaos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the same title and category id to the editor that this screen received.
				Intent intent = new Intent(NewsListActivity.this,LEditActivity.class);
				intent.putExtra("findname", titleName);
				intent.putExtra("typeid", nodeid);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText(titleName);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		lv_newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String newAttr = newList.get(position).getNewsAttr();
				String jumpUrl = newList.get(position).getJumpUrl();
				// A non-empty jumpUrl always wins and opens the web page. Otherwise newsAttr "0",
				// "1" or "2" selects the text, video or gallery screen, and any other value does
				// nothing.
				if (jumpUrl != null && !jumpUrl.equals("")) {
					Intent intent = new Intent(NewsListActivity.this,
							SignH5Activity.class);
					intent.putExtra("url", newList.get(position).getJumpUrl());
					intent.putExtra("title", newList.get(position).getName());
					intent.putExtra("img", newList.get(position).getNewsPic());
					startActivity(intent);
				} else {
					if (newAttr.equals("0")) {
						Intent intentTuwen = new Intent(NewsListActivity.this,
								ShowNewsHasNodeidActivity.class);
						intentTuwen.putExtra("ids", newList.get(position)
								.getId());
						intentTuwen.putExtra("nodeid", newList.get(position)
								.getNodeid());
						// The row is copied into a RecommendBean: the name fills both name and
						// title, the picture fills both pic and pic2, and node_name is left empty.
						RecommendBean bean = new RecommendBean();
						bean.setAttr(newList.get(position).getNewsAttr());
						bean.setCreateDate(newList.get(position).getPubtime());
						bean.setId(newList.get(position).getId());
						bean.setName(newList.get(position).getName());
						bean.setNewsAttr(newList.get(position).getNewsAttr());
						bean.setNewsType(newList.get(position).getNewsType());
						bean.setNode_id(newList.get(position).getNodeid());
						bean.setTitle(newList.get(position).getName());
						bean.setNode_name("");
						bean.setPic(newList.get(position).getNewsPic());
						bean.setPic2(newList.get(position).getNewsPic());
						intentTuwen.putExtra("bean", bean);
						startActivity(intentTuwen);
					} else if (newAttr.equals("1")) {
						Intent intentVideo = new Intent(NewsListActivity.this,
								ShowNewsVideoActivity.class);
						intentVideo.putExtra("nodeid", newList.get(position)
								.getNodeid());
						intentVideo.putExtra("newsid", newList.get(position)
								.getId());

						RecommendBean bean = new RecommendBean();
						bean.setAttr(newList.get(position).getNewsAttr());
						bean.setCreateDate(newList.get(position).getPubtime());
						bean.setId(newList.get(position).getId());
						bean.setName(newList.get(position).getName());
						bean.setNewsAttr(newList.get(position).getNewsAttr());
						bean.setNewsType(newList.get(position).getNewsType());
						bean.setNode_id(newList.get(position).getNodeid());
						bean.setTitle(newList.get(position).getName());
						bean.setNode_name("");
						bean.setPic(newList.get(position).getNewsPic());
						bean.setPic2(newList.get(position).getNewsPic());
						intentVideo.putExtra("bean", bean);

						startActivity(intentVideo);
					} else if (newAttr.equals("2")) {
						Intent intentTuji = new Intent(NewsListActivity.this,
								ShowNewsTujiActivity.class);
						intentTuji.putExtra("ids", newList.get(position)
								.getId());
						startActivity(intentTuji);
					}

				}
			}
		});
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Only replies carrying this request code are parsed.
		if (code == Configs.ActivitiesAttr) {
			setData(result, code);
		}
	}

	private void setData(String result, int code) {
		if (pageIndex == 1) {
			// A non-empty first page replaces newList instead of appending, so a pull-to-refresh
			// starts the list over. An empty or unparsable page sends no message, and newList and
			// the adapter keep their earlier rows.
			List<MainJsonBean> firstPage = JSON.parseArray(result, MainJsonBean.class);
			if (IsNonEmptyUtils.isList(firstPage)) {
				newList = firstPage;
				mHandler.sendEmptyMessage(1);
			}
		} else {
			newListMore = JSON.parseArray(result, MainJsonBean.class);
			if (IsNonEmptyUtils.isList(newListMore)) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Lowers the page number so the next load-more asks for the same page again. Page 1 never
		// drops below 1. The failure toast appears 2 seconds later.
		if (pageIndex > 1) {
			pageIndex -= 1;
		}
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Unlike initDataOnSuccess, every code is passed through here. setData ignores the code.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

	CustomProgressDialog progressDialogs;

	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		// The dialog is created once and then reused. Only the back-key path clears the field, so
		// a later call builds a new dialog.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed because onKey always returns true. The search key does
					// nothing, and back closes the dialog and finishes the activity.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					} else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
						// 返回键，关闭对话框并退出页面
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							progressDialogs = null;
						}
						finish();

					}
					return true;
				}
			});

		}

		// Calling show while the dialog is already visible is skipped.
		if (progressDialogs != null && !progressDialogs.isShowing())
			progressDialogs.show();
	}

	public void dismisLoadingDialogFag() {
		// Only hides the dialog. The reference is kept so showLoadingDialogFag can show the same
		// instance again.
		if (progressDialogs != null)
			progressDialogs.dismiss();
	}

	// 通过 PullToRefreshLayout 自带的接口实现监听
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
					// Runs 2 seconds after the pull. The control is told the refresh is done
					// before the request is sent, and pageIndex is reset so setData replaces the
					// list.
					pageIndex = 1;
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		@SuppressLint("HandlerLeak")
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			pageIndex += 1;
			// pageIndex is raised at once, but the request goes out only after the 2-second delay.
			// A second load-more within that time raises it again before the first request is
			// sent.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					initMoreData();
					// Marks the load-more as done right after the request is sent, without waiting
					// for the reply.
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
