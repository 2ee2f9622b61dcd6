/*
 * Shows the comments for one item, identified by the "newsid" intent extra, and lets a logged-in
 * user post a new comment. onCreate reads the extras, wires the views and requests the list; each
 * response comes back through the base-class callbacks, which all lead to setData. setData parses
 * the JSON with fastjson and posts what-codes to mHandler, so adapter, toast and dialog changes
 * run on the main thread. The request code tells the two flows apart: Configs.ActivitiesAttr marks
 * a list load and 10002 marks a posted comment, whose success clears the input and reloads the
 * list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.PingLunAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PingLunActivity extends BaseActivity {
	private Context mContext;
	private List<HuoDongListBean> newList;// 数据集合
	private List<HuoDongListBean> newListMore;// 数据集合
	private LoginResultBean loginbean;
	private PingLunAdapter rbAdapter;
	private MyListView lv_newlist;
	private PullToRefreshLayout scrollView;
	private ImageView iv_back;
	private TextView ftv_send;
	private EditText et_input;
	private String startid = "";
	private String newsid;// 标志
	private String titleName;// 标志
	CustomProgressDialog progressDialogs;
	private FMApplication apps;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the cases below can touch views; setData only queues codes here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dismisLoadingDialogFag();
				break;
			case 1:
				// Case 1 builds a fresh adapter around the replaced newList, so the first page
				// never appends to old rows.
				rbAdapter = new PingLunAdapter(PingLunActivity.this, newList);
				lv_newlist.setAdapter(rbAdapter);
				break;

			case 2:
				// Case 2 appends the next page to the rows already shown; with no adapter yet
				// there is nothing to append to, so the page is dropped.
				if (rbAdapter != null) {
					newList.addAll(newListMore);
					rbAdapter.update(newList);
					rbAdapter.notifyDataSetChanged();
				}
				break;
			case 10:
				initView();
				break;
			case 13:
				dismisLoadingDialog();
				break;
			case 15:
				dismisLoadingDialogFag();
				// Case 15 runs after a successful post: it clears the input, reloads the first
				// page so the new comment appears, and records the comment with the user id, title
				// and item id.
				et_input.setText("");
				initDefaultData();
				UserToast.toSetToast(PingLunActivity.this, "评论提交成功");
				FMApplication.getDataanaly().articlecommentDateAnaly(
						FMApplication.getUid(), titleName, newsid,
						"/");
				break;
			case 16:
				dismisLoadingDialogFag();
				UserToast.toSetToast(PingLunActivity.this, "评论提交失败");
				break;
			case 35:
				UserToast.toSetToast(PingLunActivity.this, "暂无数据");
				break;
			case 100:
				UserToast.toSetToast(PingLunActivity.this, "数据加载失败");
				break;
			}
		};
	};

	protected void onPause() {
		// The page-end call uses the same page name as onResume, so the statistics library can
		// pair the two.
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "PingLunActivity");
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "PingLunActivity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_layout);
		titleName = getIntent().getStringExtra("findname");
		newsid = getIntent().getStringExtra("newsid");
		apps = (FMApplication) this.getApplication();
		findView();
		newList = new ArrayList<HuoDongListBean>();
		newListMore = new ArrayList<HuoDongListBean>();
		initDefaultData();
	}

	private void initView() {
	}

	private void initDefaultData() {
		// The second format argument is empty, which asks for the first page; the cache key is the
		// URL plus "get".
		String url = String.format(Configs.getPinglun, newsid, "");
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	};

	private void initMoreData() {
		String url = String.format(Configs.getNewsList, newsid, startid);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	};

	private void findView() {
		((TextView) findViewById(R.id.tv_findName)).setText("评论");
		lv_newlist = (MyListView) findViewById(R.id.lv_newlist);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ftv_send = (TextView) findViewById(R.id.ftv_send);
		// The back arrow only finishes the activity.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.tv_findName);
		et_input = (EditText) findViewById(R.id.et_input);
		name.setText("评论");
		((ImageView) findViewById(R.id.iv_search)).setVisibility(View.GONE);
		lv_newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		ftv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_input.getText().toString();
				// A user who is not logged in goes to LoginActivity, and nothing is sent.
				if (apps.isLoginFlag()) {
					if (content != null && !content.equals("")) {
						loginbean = apps.getLoginResultBean();
						showLoadingDialogFag(PingLunActivity.this, "", "");
						// The single-argument URLEncoder.encode uses the platform default charset
						// and turns spaces into plus signs, so "nice post" is sent as "nice+post".
						String url = String.format(Configs.fasongPinglun,
								loginbean.getUserID(), newsid,
								URLEncoder.encode(content),
								URLEncoder.encode(titleName));
						String cacheKey_img = url + "get";
						System.out.println("url" + url);
						// The 10002 code makes the reply reach setData's post branch rather than
						// the list branch.
						RequestNoDateCache(url, cacheKey_img, 10002);
					} else {
						UserToast.toSetToast(PingLunActivity.this, "请输入评论内容");
					}
				} else {
					Intent intent = new Intent(PingLunActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		if (code == Configs.ActivitiesAttr) {
			setData(result, code);
		} else if (code == 10002) {
			setData(result, code);
		}
	}

	private void setData(String result, int code) {
		// The dialog is closed first, so it goes away whatever the response holds.
		dismisLoadingDialogFag();
		if (code == 10002) {
			// A post reply is a JSON array whose first object carries "status"; only "1" after
			// trimming counts as success, and any other value shows the failure toast.
			JSONObject scontentJson = (JSONObject) JSON.parseArray(result)
					.get(0);
			String status = scontentJson.getString("status").trim();
			if (status.equals("1")) {
				mHandler.sendEmptyMessage(15);
			} else {
				mHandler.sendEmptyMessage(16);
			}
		} else {
			// An empty startid marks a first-page load, which replaces newList. If
			// IsNonEmptyUtils.isList rejects the result, no message is sent, and the list view
			// keeps its earlier adapter.
			if (startid.equals("")) {
				JSONObject jsonObject = JSON.parseObject(result);
				String results_ss = jsonObject.getString("msgList");
				String needCheck = jsonObject.getString("needCheck");
				String closeCommunity = jsonObject.getString("closeCommunity");
				String silenced = jsonObject.getString("silenced");
				newList = JSON.parseArray(results_ss, HuoDongListBean.class);
				if (IsNonEmptyUtils.isList(newList)) {
					mHandler.sendEmptyMessage(1);
				}
			} else {
				JSONObject jsonObject = JSON.parseObject(result);
				String results_ss = jsonObject.getString("msgList");
				String needCheck = jsonObject.getString("needCheck");
				String closeCommunity = jsonObject.getString("closeCommunity");
				String silenced = jsonObject.getString("silenced");
				newListMore = JSON.parseArray(result, HuoDongListBean.class);
				if (IsNonEmptyUtils.isList(newList)) {
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// The failure toast appears two seconds later.
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		// 刷新时
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A throwaway main-thread Handler delays the refresh by 2000 ms, then ends the refresh
			// animation and reloads the first page.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		// 加载更多时
		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					initMoreData();
					// The next page is requested before the load-more animation is ended; the data
					// arrives later through setData.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Both a cached and a network response can reach setData, so one request may be parsed and
		// shown twice.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		setData(result, code);
	}

	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		// The dialog is built only once and then reused. Its message is set only at creation, so
		// contentStr from later calls has no effect while the instance lives.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed. Back also discards the dialog and finishes the
					// activity; nulling the field makes the next call build a new dialog.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		if (progressDialogs != null) {
			if (!progressDialogs.isShowing()) {

				progressDialogs.show();
			}
		}
	}

	public void dismisLoadingDialogFag() {
		// Only dismissed, not nulled, so the same instance is shown again by the next
		// showLoadingDialogFag call.
		if (progressDialogs != null)
			progressDialogs.dismiss();
	}
}
