/*
 * Shows the discovery grid. On creation it requests the top-level category list, and a response
 * with code 210 is parsed into listtype12 and shown in the GridView through handler message 1.
 * Tapping a cell stores its index in positionto, shows a loading dialog and requests that
 * category's column list tagged Configs.attr_find_twos. initDataNetOrNoCache then sends message 10
 * to open FindListActivity when that list is non-empty, or message 11 to open NewsListActivity
 * otherwise. Request callbacks come from BaseFragment, and screen changes go through mHandler.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.FindListActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.adapter.FindGridViewAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * 发现页面Fragment
 */
@SuppressLint("ValidFragment")
public class FindFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Index of the tapped cell, kept because the column request is asynchronous; handler cases 10
     * and 11 read it later to take the name and node ID from listtype12.
     */
    private int positionto;				//点击到的哪一个  
	private XRequest requests;
	private GridView gv_discover;
	private Context mContext;

	private FindGridViewAdapter discoveryGridViewAdapter; // 发现适配器
	/**
	 * Starts empty so initCenter12 can test its size before any response arrives; setData replaces
	 * the whole reference rather than filling it.
	 */
	private List<FindListBean> listtype12; // 第1,2行所有的类型

	private PullToRefreshLayout scrollView;
	private View view;

	public FindFragment() {
		this((Context) null);
	}

	public FindFragment(Context context) {
		mContext = context;
		listtype12 = new ArrayList<>();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-argument constructor leaves mContext null, so the hosting activity is used before
		// initCenter12 and the handler pass it on.
		if (mContext == null) {
			mContext = getActivity();
		}
		view = inflater.inflate(R.layout.finddiscovery_layout, container, false);
		
		// 获取屏幕的大小
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		findView();
		initData();
		return view;
	}


	private void findView() {
		gv_discover = (GridView) view.findViewById(R.id.gv_discover);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_discover_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		gv_discover = (GridView) view.findViewById(R.id.gv_discover);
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

	private void initCenter12() {
		// After the first load the existing adapter is updated rather than replaced; with an empty
		// list the grid keeps its old contents. The click listener is set again on every call.
		if (listtype12 != null && listtype12.size() > 0) {
			if (discoveryGridViewAdapter == null) {
				discoveryGridViewAdapter = new FindGridViewAdapter(mContext,
						listtype12);
				gv_discover.setAdapter(discoveryGridViewAdapter);
			} else {
				discoveryGridViewAdapter.update(listtype12);
			}
		}
		gv_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionto=position;
				showLoadingDialog(getActivity(),"","");
				// For a node ID of 7 the request URL is Configs.getFindColumUrl followed by 7, and
				// the cache key is that URL followed by get.
				String cacheKey_img = Configs.getFindColumUrl
						+ listtype12.get(position).getNodeID() + "get";
				RequestNoDateCache(Configs.getFindColumUrl
				    + listtype12.get(position).getNodeID(),cacheKey_img, Configs.attr_find_twos);
			}
		});
	}

	public void initData() {
		String cacheKey_img= Configs.getFindUrl+"get";
		RequestData(Configs.getFindUrl,cacheKey_img, Configs.attr_find);;
	}

	@Override
	protected void initDataOnSuccess(String result ,int code) {
		// An empty body or an empty JSON array is dropped before parsing, so listtype12 and the
		// grid keep their previous values.
		if (!result.equals("") && !result.equals("[]")) {
				setData(result,code);
		}
	}
	
	 private void setData(String result,int code) {
		mHandler.sendEmptyMessageDelayed(12, 2000);
		switch (code) {
		// Only code 210 is handled. Message 1 is sent only for a non-empty list, so an empty array
		// never clears the grid.
		case 210:
			List<FindListBean> findbean = JSON.parseArray(result,FindListBean.class);
			listtype12=findbean;
			if (listtype12.size() > 0) {
			   mHandler.sendEmptyMessage(1);
		     }
			break;
		default:
			break;
	    }
	 }

	@Override
	protected void initDataOnStart(String result ,int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure ,int code) {
		// Any failed request dismisses the loading dialog and shows a toast through message 100.
		mHandler.sendEmptyMessage(100);
	}

	@Override
	protected void initDataNetOnFinish(String result ,int code) {
	    // Results go to setData with the same empty-body and "[]" check that
	    // initDataOnSuccess applies.
	    if (!result.equals("") && !result.equals("[]")) {
	        setData(result,code);
	    }
	}
	
	@Override
	protected void initDataNetOrNoCache(String result ,int code) {
		// Only the column request from a grid tap uses this code. The result decides which screen
		// opens, and the parsed list is not kept.
		if(code==Configs.attr_find_twos){
		  List<FindListBean> findList = JSON.parseArray(result,FindListBean.class);
		  if ((findList!=null && findList.size()>0)) {
		    mHandler.sendEmptyMessage(10);
		  }else{
			  mHandler.sendEmptyMessage(11);
		  }
		}
	}

	@Override
	public void onClick(View v) {

	}

	/** 拉动刷新和加载更多 重写的类 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		    // The header closes after a fixed 2000 ms, whether or not the new data has arrived.
		    initData();	
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载更多
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
    
    private Handler mHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 加载页面的内容
				initCenter12();
				break;
			case 10:
				dismisLoadingDialog();
			    // Cases 10 and 11 read listtype12 at positionto, so the tapped item must still be
			    // in the list when the response arrives.
			    Intent intent = new Intent(mContext, FindListActivity.class);
			    intent.putExtra("findname", listtype12.get(positionto).getName());
			    intent.putExtra("typeid", listtype12.get(positionto).getNodeID());
			    mContext.startActivity(intent);
				break;
			case 11:
				dismisLoadingDialog();
				Intent intents = new Intent(mContext, NewsListActivity.class);
				intents.putExtra("findname", listtype12.get(positionto).getName());
				intents.putExtra("typeid", listtype12.get(positionto).getNodeID());
				mContext.startActivity(intents);	
			    break;
			case 100:
				dismisLoadingDialog();
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			}
		};
    };
}
