/*
 * Shows a paged news list for the nodeid given to the constructor and opens the right screen for a
 * tapped item. onCreateView wires the views, creates both lists and requests page 1 through
 * BaseFragment's RequestData. The success and network-finish callbacks go to setData, which posts
 * message 1 to build the adapter for page 1, or message 2 to append a later page. pageIndex is
 * shared between the pull listener, setData and the failure callback. Load-more advances it,
 * refresh resets it to 1 after a delay, and a failed later page rolls it back. setData decides
 * between replace and append by reading pageIndex when the response arrives.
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
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.adapter.ZhangShangxinxiAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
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
 * Paged news list for one nodeid. A non-empty page 1 replaces the list, and later pages are
 * appended to it.
 */
@SuppressLint("ValidFragment")
public class ZhangShangFragment extends BaseFragment {
	private View view;
	private MyListView lv_newlist;
	private List<MainJsonBean> newList;
	private List<MainJsonBean> newListMore;// 加载更多的bean
	/**
	 * Used both in the request URL and to compute the scroll position after an append.
	 */
	private static final int pageSize = 20;// 每页显示的条数
	/**
	 * One-based, and read at response time rather than request time.
	 */
	private int pageIndex = 1; // 页码
	private Context mContext;
	/**
	 * Created lazily by showLoadingDialogFag; message 0 dismisses it through
	 * dismisLoadingDialogFag.
	 */
	CustomProgressDialog progressDialogs;
	private ZhangShangxinxiAdapter rbAdapter;
	private String nodeid;
	private PullToRefreshLayout scrollView;

	/**
	 * The context is kept for the SignH5Activity intent in typeJump.
	 */
	public ZhangShangFragment(Context mContext, String nodeid) {
		this.mContext = mContext;
		this.nodeid = nodeid;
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zhangshang_layout, container, false);
		findView();
		newList = new ArrayList<MainJsonBean>();
		newListMore = new ArrayList<MainJsonBean>();
		initDefaultData();
		return view;
	}

	private void initView() {
	}

	private void initDefaultData() {
		// Fills Configs.getNewsList with nodeid, pageIndex and pageSize, so page 2 asks for 20
		// items starting at the second page.
		String url = String.format(Configs.getNewsList, nodeid,
				pageIndex, pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	private void initMoreData() {
		// Builds the same request as initDefaultData; only the pageIndex advanced by onLoadMore
		// makes it fetch the next page.
		String url = String.format(Configs.getNewsList, nodeid,
				pageIndex, pageSize);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
	}

	private void findView() {
		lv_newlist = (MyListView) view.findViewById(R.id.lv_newlist);
		lv_newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeJump(newList, position);
			}
		});
		PullToRefreshLayout pull_newlist = (PullToRefreshLayout) view
				.findViewById(R.id.home_activity_scroller);
		pull_newlist.setOnRefreshListener(new MyListener());
	}

	/**
	 * A non-empty jump URL opens SignH5Activity with the URL, title and picture. Otherwise
	 * newsAttr picks the screen: "0" for ShowNewsHasNodeidActivity, "1" for ShowNewsVideoActivity,
	 * "2" for ShowNewsTujiActivity. Any other value opens nothing.
	 */
	private void typeJump(List<MainJsonBean> list, int position) {
		if (IsNonEmptyUtils.isList(list)) {
			list.get(position).getId().trim();
			String newAttr = list.get(position).getNewsAttr();
			String jumpUrl = newList.get(position).getJumpUrl();

			if (jumpUrl != null && !jumpUrl.equals("")) {
				Intent intent = new Intent(mContext, SignH5Activity.class);
				intent.putExtra("url", newList.get(position)
						.getJumpUrl());
				intent.putExtra("title", newList.get(position)
						.getName());
				intent.putExtra("img", newList.get(position).getNewsPic());
				startActivity(intent);
			} else {
				if (newAttr.equals("0")) {
					Intent intentTuwen = new Intent(getActivity(),
							ShowNewsHasNodeidActivity.class);
					intentTuwen.putExtra("ids", list.get(position).getId());
					intentTuwen.putExtra("nodeid", list.get(position).getNodeid());
					// Copies the row into a RecommendBean with an empty node name, and the news
					// picture fills both pic fields.
					RecommendBean bean = new RecommendBean();
					bean.setAttr(list.get(position).getNewsAttr());
					bean.setCreateDate(list.get(position).getPubtime());
					bean.setId(list.get(position).getId());
					bean.setName(list.get(position).getName());
					bean.setNewsAttr(list.get(position).getNewsAttr());
					bean.setNewsType(list.get(position).getNewsType());
					bean.setNode_id(list.get(position).getNodeid());
					bean.setTitle(list.get(position).getName());
					bean.setNode_name("");
					bean.setPic(list.get(position).getNewsPic());
					bean.setPic2(list.get(position).getNewsPic());
					intentTuwen.putExtra("bean", bean);
					startActivity(intentTuwen);
				} else if (newAttr.equals("1")) {
					Intent intentVideo = new Intent(getActivity(),
							ShowNewsVideoActivity.class);
					intentVideo.putExtra("nodeid", list.get(position).getNodeid());
					intentVideo.putExtra("newsid", list.get(position).getId());

					RecommendBean bean = new RecommendBean();
					bean.setAttr(list.get(position).getNewsAttr());
					bean.setCreateDate(list.get(position).getPubtime());
					bean.setId(list.get(position).getId());
					bean.setName(list.get(position).getName());
					bean.setNewsAttr(list.get(position).getNewsAttr());
					bean.setNewsType(list.get(position).getNewsType());
					bean.setNode_id(list.get(position).getNodeid());
					bean.setTitle(list.get(position).getName());
					bean.setNode_name("");
					bean.setPic(list.get(position).getNewsPic());
					bean.setPic2(list.get(position).getNewsPic());
					intentVideo.putExtra("bean", bean);

					startActivity(intentVideo);
				} else if (newAttr.equals("2")) {
					Intent intentTuji = new Intent(getActivity(),
							ShowNewsTujiActivity.class);
					intentTuji.putExtra("ids", list.get(position).getId());
					startActivity(intentTuji);
				}
			}
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Only ActivitiesAttr responses reach setData from here, while initDataNetOnFinish
		// forwards every code.
		if (code == Configs.ActivitiesAttr) {
			setData(result, code);
		}
	}

	private void setData(String result, int code) {
		if (pageIndex == 1) {
			List<MainJsonBean> firstPage = JSON.parseArray(result, MainJsonBean.class);
			if (IsNonEmptyUtils.isList(firstPage)) {
				newList = firstPage;
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// A later page replaces newListMore, and message 2 appends it. An empty later page
			// posts nothing, so pageIndex stays advanced.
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
		// Only a failed later page is rolled back, so the next load-more asks for the same page
		// again. The failure toast follows 2000 ms later for any code.
		if (code == Configs.ActivitiesAttr && pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	/**
	 * 主线程中的事件处理流程
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismisLoadingDialogFag();
				break;
			case 1:
				// Each page-1 result gets a fresh adapter, which drops any pages appended before a
				// refresh.
				rbAdapter = new ZhangShangxinxiAdapter(getActivity(), newList);
				lv_newlist.setAdapter(rbAdapter);
				break;
			case 2:
				// Appends only once a page-1 adapter exists; a later page arriving before that is
				// dropped.
				if (rbAdapter != null) {
					newList.addAll(newListMore);
					rbAdapter.update(newList);
					// Scrolls to the first row of the page just appended: page 3 gives (3 - 1) *
					// 20 = row 40.
					lv_newlist.setSelection((pageIndex - 1) * pageSize);
					rbAdapter.notifyDataSetChanged();
				}
				break;
			case 35:
				UserToast.toSetToast(getActivity(), "暂无数据");
				break;
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 10:
				initView();
				break;
			case 13:
				dismisLoadingDialog();
				break;
			}
		}
	};

	/**
	 * 显示dialog
	 * 
	 * @param mContext
	 * @param titleStr
	 *            标题
	 * @param contentStr
	 *            显示内容
	 */
	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		// Built once and reused on later calls. The search key is swallowed. The back key
		// dismisses the dialog, clears the field so the next call builds a new one, and finishes
		// the activity. Every key returns true, so the dialog consumes all of them.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog
					.createDialog(getActivity());
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_SEARCH) {

						return true;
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
		if (progressDialogs != null && !progressDialogs.isShowing())
			progressDialogs.show();
	}

	/**
	 * 销毁加载进度条
	 */
	public void dismisLoadingDialogFag() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// After 2000 ms it closes the spinner, resets to page 1 and requests again, so the
			// reload starts only after the spinner is gone.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout
							.refreshFinish(0);
					// 刷新时从第一页重新加载
					pageIndex = 1;
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Advanced at once, before the delayed request. It is kept if the page comes back
			// empty, and rolled back only if the request fails.
			pageIndex = pageIndex + 1;
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs 2000 ms after the pull, using the pageIndex already advanced above.
					initMoreData();
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
