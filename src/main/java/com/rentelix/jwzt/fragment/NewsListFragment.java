/*
 * Loads news pages for a node id into a list, appends later pages, and opens a detail screen when
 * a row is tapped. onCreateView requests pageIndex 1 with a page size of 20. Replies reach setData
 * through initDataOnSuccess or initDataNetOnFinish, and setData posts code 1 (new adapter) or 2
 * (append) to mHandler. Pull-down resets pageIndex to 1 and refetches after 2000 ms. Pull-up
 * increments pageIndex, fetches after 2000 ms, and a failed later page rolls pageIndex back. Taps
 * choose an activity from the news attribute or the jump URL, then report the click and the view
 * to analytics.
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

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.adapter.NewListBannerAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list for one node id. The Context and node id come in through the constructor; a
 * recreated fragment takes the Context from its host activity.
 */
@SuppressLint("ValidFragment")
public class NewsListFragment extends BaseFragment {

	private MyListView lv_newlist;
	private View view;
	private String nodeid;
	private NewListBannerAdapter rbAdapter;
	private Context mContext;
	/**
	 * One-based page number placed in the URL; load-more raises it, refresh resets it, and failure
	 * past page 1 lowers it.
	 */
	private int pageIndex = 1;
	/**
	 * newList backs both the adapter and tap handling; newListMore holds only the latest extra
	 * page.
	 */
	private List<MainJsonBean> newList, newListMore;
	private PullToRefreshLayout scrollView;
	/**
	 * Used both in the request URL and in the scroll position after an append.
	 */
	private static final int pageSize = 20;
	/**
	 * Of these codes, this class itself posts only 1, 2 and 100.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				rbAdapter = new NewListBannerAdapter(getActivity(), newList);
				lv_newlist.setAdapter(rbAdapter);
				break;
			case 10:
				initView();
				break;
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 0:
				dismisLoadingDialogFag();
				break;
			case 13:
				dismisLoadingDialog();
				break;
			case 2:
				if (rbAdapter != null) {
					newList.addAll(newListMore);
					rbAdapter.update(newList);
					lv_newlist
							.setSelection((pageIndex - 1) * pageSize);
					rbAdapter.notifyDataSetChanged();
				}
				break;
			case 35:
				UserToast.toSetToast(getActivity(), "暂无数据");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * With this constructor nodeid stays null.
	 */
	public NewsListFragment() {
	}

	public NewsListFragment(Context mContext, String nodeid) {
		this.mContext = mContext;
		this.nodeid = nodeid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}

		view = inflater.inflate(R.layout.newslist_layout, container, false);
		findView();
		// Fresh lists on each view creation; the first request comes after findView because the
		// reply handler binds to lv_newlist.
		newList = new ArrayList<MainJsonBean>();
		newListMore = new ArrayList<MainJsonBean>();
		initDefaultData();
		return view;
	}

	private void initView() {
	}

	/**
	 * Every page uses the same code, so setData tells pages apart only by pageIndex.
	 */
	private void initDefaultData() {
		String url = String.format(Configs.getNewsList, nodeid, pageIndex,
				pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	/**
	 * Sends the same request as initDefaultData; the page is the one that onLoadMore has just
	 * selected through pageIndex.
	 */
	private void initMoreData() {
		String url = String.format(Configs.getNewsList, nodeid, pageIndex,
				pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	private void findView() {
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_activity_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		lv_newlist = (MyListView) view.findViewById(R.id.lv_newlist);
		lv_newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeJump(newList, position);
			}
		});
	}

	/**
	 * Called only with newList, so reads from list and newList refer to the same item. An empty
	 * jump URL picks the screen by attribute: "0" article, "1" video, "2" picture set. A non-empty
	 * URL opens SignH5Activity instead.
	 */
	private void typeJump(List<MainJsonBean> list, int position) {
		if (IsNonEmptyUtils.isList(list)) {
			list.get(position).getId().trim();
			String NewsAttr = list.get(position).getNewsAttr();
			String Jumpurl = newList.get(position).getJumpUrl();
			// A null or empty jump URL means a native screen is opened; any attribute other than
			// 0, 1 or 2 opens nothing.
			if (Jumpurl == null || Jumpurl.equals("")) {
				list.get(position).getId().split(",");
				if (NewsAttr.equals("0")) {
					Intent intentTuwen = new Intent(getActivity(),
							ShowNewsHasNodeidActivity.class);
					intentTuwen.putExtra("ids", list.get(position).getId());
					intentTuwen.putExtra("nodeid", this.nodeid);
					RecommendBean recommendbean2 = new RecommendBean();
					recommendbean2
							.setAttr(list.get(position).getNewsAttr());
					recommendbean2.setCreateDate(list.get(position).getPubtime());
					recommendbean2.setId(list.get(position).getId());
					recommendbean2.setName(list.get(position).getName());
					recommendbean2.setTitle(list.get(position).getName());
					recommendbean2
							.setNewsAttr(list.get(position).getNewsAttr());
					recommendbean2
							.setNewsType(list.get(position).getNewsType());
					recommendbean2.setNode_id(list.get(position).getNodeid());
					recommendbean2
							.setNode_name("");
					recommendbean2
							.setPic(list.get(position).getNewsPic());
					recommendbean2.setPic2(list.get(position)
							.getNewsPic());
					intentTuwen.putExtra("bean", recommendbean2);
					startActivity(intentTuwen);

				} else if (NewsAttr.equals("1")) {
					Intent intentVideo = new Intent(getActivity(),
							ShowNewsVideoActivity.class);
					intentVideo.putExtra("nodeid", nodeid);
					intentVideo.putExtra("newsid",list.get(position).getId());
					RecommendBean recommendbean2 = new RecommendBean();
					recommendbean2
							.setAttr(newList.get(position).getNewsAttr());
					recommendbean2
							.setCreateDate(newList.get(position).getPubtime());
					recommendbean2.setId(newList.get(position).getId());
					recommendbean2.setName(newList.get(position).getName());
					recommendbean2
							.setNewsAttr(newList.get(position).getNewsAttr());
					recommendbean2
							.setNewsType(newList.get(position).getNewsType());
					recommendbean2.setNode_id(newList.get(position).getNodeid());
					recommendbean2.setTitle(newList.get(position).getName());
					recommendbean2
							.setNode_name("");
					recommendbean2
							.setPic(newList.get(position).getNewsPic());
					recommendbean2.setPic2(newList.get(position).getNewsPic());
					intentVideo.putExtra("bean", recommendbean2);
					startActivity(intentVideo);

				} else if (NewsAttr.equals("2")) {
					Intent intentTuji = new Intent(getActivity(),
							ShowNewsTujiActivity.class);
					intentTuji.putExtra("ids", list.get(position).getId());
					intentTuji.putExtra("nodeid", nodeid);
					startActivity(intentTuji);

				}
			} else {
				Intent intentjumpurl = new Intent(mContext, SignH5Activity.class);
				intentjumpurl.putExtra("url", newList.get(position).getJumpUrl());
				intentjumpurl.putExtra("title", newList.get(position).getName());
				intentjumpurl.putExtra("img", newList.get(position)
						.getNewsPic());
				startActivity(intentjumpurl);

			}

			// Analytics run after every branch, including when no screen was opened.
			FMApplication.getDataanaly().articleclickDateAnaly(
					FMApplication.getUid(), list.get(position).getName(),
					list.get(position).getId(), "", "online", separator);

			FMApplication.getDataanaly().articleviewDateAnaly(
					FMApplication.getUid(), list.get(position).getName(),
					list.get(position).getId(), separator);

		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Every request this fragment sends uses this code, so other codes are ignored.
		if (code == Configs.ActivitiesAttr) {
			setData(result, code);
		}

	}

	private void setData(String result, int code) {
		// A non-empty page 1 replaces newList. Later pages go to newListMore and are appended by
		// the handler. An empty page sends no message.
		if (pageIndex == 1) {
			List<MainJsonBean> firstPage = JSON.parseArray(result, MainJsonBean.class);
			if (IsNonEmptyUtils.isList(firstPage)) {
				newList = firstPage;
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// For example, at pageIndex 2 with 20 parsed rows, the handler grows newList from 20
			// to 40.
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
	protected void initDataOnFailure(String result, int code) {

		// Undoes the increment from onLoadMore; if page 3 fails, pageIndex returns to 2, so the
		// next pull-up asks for page 3 again.
		if (code == Configs.ActivitiesAttr && pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}
		// The failure toast is shown 2000 ms later.
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Takes the same path as a success, but without checking the code.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		// 刷新
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.refreshFinish(0);
					// The request for page 1 is sent only after the indicator has closed, 2000 ms
					// after the pull.
					pageIndex = 1;
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		// 加载更多
		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Raised at once, but the delayed request reads pageIndex only when it runs 2000 ms
			// later.
			pageIndex++;
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					initMoreData();
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Built lazily by showLoadingDialogFag and set to null when the back key closes it.
	 */
	CustomProgressDialog progressDialogs;

	public void showLoadingDialogFag(Context mContext, String title,
			String content) {
		// The message is set only when the dialog is built, so later calls reuse the first
		// message.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(getActivity());
			progressDialogs.setMessage(content);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed; back also drops the dialog reference, so the next
					// call builds a new one, and it finishes the host activity.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true; // 搜索键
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
		if (progressDialogs != null && !progressDialogs.isShowing()) {
			progressDialogs.show();
		}
	}

	/**
	 * Keeps the instance, so showLoadingDialogFag can show the same dialog again.
	 */
	public void dismisLoadingDialogFag() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}

	}

	/**
	 * Passed as the last argument to both analytics calls in typeJump.
	 */
	String separator = "/";

}
