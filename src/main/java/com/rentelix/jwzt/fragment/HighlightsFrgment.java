/*
 * Shows the home recommendation list. When the network is available it requests
 * Configs.getJinCaiHuiFang tagged Configs.attr_find_twos, and the success, finish and no-cache
 * callbacks from BaseFragment all go to setData. A non-empty manualList array replaces findList
 * and message 10 rebuilds the adapter; an empty one only dismisses the loading dialog. typeJump
 * routes a tap first by fixed IDs, then by type, then by newsAttr, to a detail, web, live or list
 * activity. For plain category items it sends a second request tagged 2200, and the reply sends
 * message 110 or 111 to open FindListActivity or NewsListActivity for the item at positionto.
 */
package com.rentelix.jwzt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.FindListActivity;
import com.rentelix.jwzt.activity.InteractLiveActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.SearchActivity;
import com.rentelix.jwzt.activity.ShowNewsDetailsActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.activity.WenBoHuiDetailActivity;
import com.rentelix.jwzt.activity.WenHualvyouActivity;
import com.rentelix.jwzt.activity.YangGuangZhengwuActivity;
import com.rentelix.jwzt.activity.ZhangShangxinxiActivity;
import com.rentelix.jwzt.adapter.HighligListAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 首页
 */
public class HighlightsFrgment extends BaseFragment implements View.OnClickListener {
	private View view;
	private Context mContext;
	private HighligListAdapter adapter;
	private List<RecommendBean> findList; // 所有的类型
	private PullableListView lv_find;
	private PullToRefreshLayout find_scroller;
	/**
	 * Set on each tap but read only by handler cases 110 and 111 after the 2200 reply; typeJump
	 * itself receives the position directly.
	 */
	private int positionto;	

	public HighlightsFrgment() {
	}

	public HighlightsFrgment(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		MobclickAgent.setScenarioType(getActivity(),
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		view = inflater.inflate(R.layout.highligtslist_activity, container,
				false);
		// Created before findView, so typeJump and the adapter see an empty list instead of null
		// until data arrives.
		findList = new ArrayList<RecommendBean>();
		findView();
		initDateNoDataCache();
		return view;
	}
	private void initView(){
		// A new adapter is built on every load, so each refresh replaces the list's adapter rather
		// than updating it.
		adapter = new HighligListAdapter(getActivity(), findList);
		lv_find.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	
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
		// Null until the first successful load; after that the list is redrawn on each resume.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	private void initDateNoDataCache() {
		// Without a connection nothing is requested and only a toast is shown, so findList and the
		// list stay as they were.
		if (IsNonEmptyUtils.isNet(getActivity())) {
			String cacheKey_img = Configs.getJinCaiHuiFang + "get";
			RequestNoDateCache(Configs.getJinCaiHuiFang, cacheKey_img, Configs.attr_find_twos);	
		} else {
			UserToast.toSetToast(getActivity(), getResources().getString(R.string.noNetWork));
		}
	}
	
   private void findView() {
		lv_find= (PullableListView) view.findViewById(R.id.lv_findlist);
		find_scroller = (PullToRefreshLayout) view.findViewById(R.id.find_scroller);
		find_scroller.setOnRefreshListener(new MyListener());
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionto=position;
				typeJump(findList,position);
			}
		});
	}
   
   /***
	 * 方法的说明:跳转
	 * 参数的说明:@param list void 返回类型 void
	 */
	private void typeJump(List<RecommendBean> list,int position){
		// Nothing happens for an empty list, or when IsNonEmptyUtils.isString rejects the trimmed
		// ID. The trimmed ID is used only for the comparisons; every extra passes getId() as
		// returned.
		if (IsNonEmptyUtils.isList(list)) {
			   String id=list.get(position).getId().trim();
			   String newAttr = list.get(position).getNewsAttr();
			   String type = list.get(position).getType();
			   String name = list.get(position).getTitle();	
			   if (IsNonEmptyUtils.isString(id)) {
				  // The ID checks run before any type check, so the three fixed IDs win whatever
				  // their type.
				  if(id.equals("110")){  //文博会
					   Intent intent = new Intent(mContext, WenBoHuiDetailActivity.class);
					   intent.putExtra("findname","文博会");
					   intent.putExtra("typeid",list.get(position).getId());
			           startActivity(intent);
				  }else if(id.equals("1003")){//文化旅游
					   Intent intent = new Intent(mContext, WenHualvyouActivity.class);
					   intent.putExtra("findname", "文化旅游");
					   intent.putExtra("typeid",list.get(position).getId());
			           startActivity(intent);
				  }else if(id.equals("1000")){ //阳光政务
					   Intent intent = new Intent(mContext, YangGuangZhengwuActivity.class);
					   intent.putExtra("findname", "阳光政务");
					   intent.putExtra("typeid",list.get(position).getId());
			           startActivity(intent);	  
				  }else if (type.equals("3") && name.equals("掌上信息")){ //掌上信息
					   Intent intent = new Intent(mContext, ZhangShangxinxiActivity.class);
					   intent.putExtra("typeid",list.get(position).getId());
					   intent.putExtra("findname", list.get(position).getTitle());
					   startActivity(intent);
				  }else if(type.equals("20")){
					    Intent intent = new Intent(mContext, SignH5Activity.class);
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
				   }else if(type.equals("11")){
				        Intent intent = new Intent(mContext, SignH5Activity.class);
				        intent.putExtra("url", list.get(position).getUrl());
				        intent.putExtra("title", list.get(position).getTitle());
				        intent.putExtra("img", list.get(position).getPic());
				        startActivity(intent);
				  }else if(type.equals("10")){ //h5专题
						Intent intent = new Intent(mContext,SignH5Activity.class);
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("title", list.get(position).getTitle());
						 intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
					}else if(type.equals("30")){
				        
						Intent intent = new Intent(mContext,InteractLiveActivity.class);
						intent.putExtra("id", list.get(position).getId());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
                    }else if(type.equals("3")){
					    String cacheKey_img = Configs.getFindColumUrl + list.get(position).getId() + "get";
						// Tagged 2200 so setData can tell this reply from the main list. No
						// activity starts here; the handler decides once the reply arrives.
						RequestNoDateCache(Configs.getFindColumUrl + list.get(position).getId(), cacheKey_img, 2200);
				   }else{
					    // Items that match no ID or type are opened by newsAttr; values other than
					    // 0, 1 and 2 do nothing.
					    if(newAttr.equals("0")){
						   //图文流
					       Intent intentTuwen = new Intent(getActivity(),ShowNewsDetailsActivity.class);
						   intentTuwen.putExtra("ids", list.get(position).getId());
						   intentTuwen.putExtra("bean", list.get(position));
						   startActivity(intentTuwen);
					    }else if(newAttr.equals("1")){
						   //视频流
						   Intent intentVideo = new Intent(getActivity(),ShowNewsVideoActivity.class);
						   // A video ID packs two values separated by a comma, so it must contain
						   // at least one comma. For 12,345 the node ID is 12 and the news ID is
						   // 345.
						   String[] ids = list.get(position).getId().split(",");
						   intentVideo.putExtra("bean", list.get(position));
						   intentVideo.putExtra("nodeid", ids[0]);
						   intentVideo.putExtra("newsid", ids[1]);
						   startActivity(intentVideo);
					    }else if(newAttr.equals("2")){
						   //图集流
						   Intent intentTuji = new Intent(getActivity(),ShowNewsTujiActivity.class);
						   intentTuji.putExtra("ids", list.get(position).getId());
						   startActivity(intentTuji);
					   }
				  }
			   }
		}
	}

	/** 拉动刷新和加载更多 重写的类 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Refresh repeats the initial request. The header closes after a fixed 2000 ms,
			// whether or not the reply has arrived.
			initDateNoDataCache();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case  10://加载数据
				initView();
				break;
			case 11://不刷新
				dismisLoadingDialog();
				break;
			// Cases 110 and 111 read findList at positionto, so the tapped item must still be in
			// the list when the 2200 reply arrives.
			case 110:
			    Intent intent = new Intent(mContext, FindListActivity.class);
			    intent.putExtra("findname", findList.get(positionto).getTitle());
			    intent.putExtra("typeid", findList.get(positionto).getId());
			    mContext.startActivity(intent);
				break;
			case 111:
				Intent intents = new Intent(mContext, NewsListActivity.class);
				intents.putExtra("findname", findList.get(positionto).getTitle());
				intents.putExtra("typeid", findList.get(positionto).getId());
				mContext.startActivity(intents);	
			    break;
		    case 40:
			     // The sender must set msg.obj, because toString is called on it.
			     UserToast.showImageToast(getActivity(), msg.obj.toString());
			     break;
			}
		};
	};
	

	@Override
	protected void initDataOnSuccess(String result ,int code) {
		  setData(result,code);
	}
	
	@SuppressWarnings("static-access")
	private void setData(String result ,int code){	
		// Codes other than attr_find_twos and 2200 are ignored.
		if(code==Configs.attr_find_twos){
			// Code 220 expects a JSON object holding a "manualList" array. Only a non-empty parsed
			// list replaces the field findList.
			JSONArray arry_lanmu = JSONObject.parseObject(result).getJSONArray("manualList");
			List<RecommendBean> list = JSON.parseArray(arry_lanmu.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(list)) {
				findList = list;
				 mHandler.sendEmptyMessage(10);
			 }else{
				 mHandler.sendEmptyMessage(11);
			 }
		}else if(code==2200){
			// This local list shadows the field. It only chooses between messages 110 and 111 and
			// never replaces findList.
			List<FindListBean> findList = JSON.parseArray(result,FindListBean.class);
			if ((findList!=null && findList.size()>0)) {
				mHandler.sendEmptyMessage(110);
			}else{
				mHandler.sendEmptyMessage(111);
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result,code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		setData(result,code);
	}
}
