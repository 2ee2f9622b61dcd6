/*
 * Shows a live text-and-image feed in a pull-to-refresh list and keeps it in step with messages
 * pushed through LiveSetDataInterface. setData installs the starting rows,
 * setImageTextLiveActivity inserts, replaces or removes single messages by msgId, and pulling up
 * requests an older page that initDataNetOrNoCache appends. Live messages go in at index 0 and
 * history pages at the end, so chatdata runs newest to oldest and its last row is the oldest
 * loaded message.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.ImageTextLiveAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.ImageTextLiveBean;
import com.rentelix.jwzt.bean.LiveChatBean;
import com.rentelix.jwzt.bean.LiveInitBean;
import com.rentelix.jwzt.request.interfaces.LiveSetDataInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageTextLiveFragment extends BaseFragment implements LiveSetDataInterface {

	private Context mContext;
	private View view;
	private PullableListView pullc_live;
	private ImageTextLiveAdapter adpater;
	/**
	 * Rows behind adpater, newest first; setData swaps in the caller's list, and later edits act
	 * on whatever list it supplied.
	 */
	private List<LiveChatBean> chatdata= new ArrayList<LiveChatBean>();
	private List<LiveChatBean> chatdataMore= new ArrayList<LiveChatBean>();
	private PullToRefreshLayout refreshscroller;
	private List<String> mList= new ArrayList<String>();
	private List<LiveChatBean> chatdataImage= new ArrayList<LiveChatBean>();
    private LiveInitBean liveInitBean;
    /**
     * Number of older messages asked for per load-more request.
     */
    private int pageSize=20;
	public ImageTextLiveFragment(Context context,LiveInitBean livein){
		mContext=context;
		liveInitBean=livein;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// From here on, disk or network access on this thread is logged rather than failing.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		view = inflater.inflate(R.layout.imagetextlive_fragment, container,false);
		findView();
		return view;
	}



	private void findView() {
		pullc_live =(PullableListView)view.findViewById(R.id.pullc_live);
		refreshscroller=(PullToRefreshLayout)view.findViewById(R.id.refreshscroller);
		refreshscroller.setOnRefreshListener(new MyListener());
		// Starts on the still-empty chatdata; setData later supplies the real rows.
		adpater = new ImageTextLiveAdapter(getActivity(), chatdata,"0");
		pullc_live.setAdapter(adpater);
	}

	private void initRefresh(){ 
		// the history request needs the id of the oldest loaded message
		if (chatdata == null || chatdata.isEmpty()) {
			return;
		}
		// Fills Url_Live_histroy with the live id, the msgId of the last (oldest) row, "1" and
		// pageSize; the cache key is the same URL plus "get".
		String url=String.format(Configs.Url_Live_histroy, liveInitBean.getData().getLiveId(),chatdata.get(chatdata.size()-1).getMsgId(),"1",pageSize);
		RequestNoDateCache(url,
				url + "get",
				Configs.liveHistroy);
	}
	private void initData(){
		List<ImageTextLiveBean> mlist=new ArrayList<ImageTextLiveBean>(); 
		for (int i = 0; i < 10; i++) {
			ImageTextLiveBean bean=new ImageTextLiveBean();
			bean.setName("直播员--小花");
			bean.setTime("2016-08-10 15:10:09");
			bean.setContent("据河北省民政厅最新统计数据，至7月21日1时，全省11个设区市、定州市126县400.1万人受灾，因灾死亡30人、失踪68人");
			if ((i% 2)==0) {
				bean.setType("0");
			}else{
				bean.setType("1");
			}
			mlist.add(bean);
		}
		
	}
	class MyListener implements PullToRefreshLayout.OnRefreshListener{

		/**
		 * Pull-down fetches nothing: it only closes the refresh header two seconds later with
		 * result 0.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * Sends the history request and closes the footer after two seconds whether or not a reply
		 * has come; rows arrive later through initDataNetOrNoCache.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			initRefresh();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	@Override
	public void setLookWatchingActivity(LiveChatBean chatBean) {
	}
	/**
	 * Replaces the whole feed and redraws; it uses adpater and pullc_live without null checks, so
	 * onCreateView must have run first.
	 */
	public void setData(List<LiveChatBean> chat) {
		chatdata = chat;
		adpater.setList(chatdata);
		pullc_live.setAdapter(adpater);
		adpater.notifyDataSetChanged();
		
	}
	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Only the history reply is handled; its JSON object carries the page as an array under
		// "data".
		if (code==Configs.liveHistroy) {
			JSONObject jobject=JSON.parseObject(result);
			String resultsData = jobject.getString("data");
			final List<LiveChatBean> page = JSON.parseArray(resultsData, LiveChatBean.class);
			chatdataMore = page;
			// If isList rejects the page or there is no adapter yet, nothing is appended.
			if (IsNonEmptyUtils.isList(chatdataMore)&& adpater!=null) {
				// 回调在请求线程里，列表在界面线程里改并刷新
				pullc_live.post(new Runnable() {
					@Override
					public void run() {
				  // Appending at the tail keeps the oldest message last, so the next load-more
				  // asks for messages before this page's final row.
				  for (int i = 0; i < page.size(); i++) {
					  chatdata.add(page.get(i));
				}
						adpater.notifyDataSetChanged();
					}
				});
			}else{
				return;
			}
		}
	}
	/**
	 * A known msgId is edited or deleted in place, an unknown one goes on top; afterwards the list
	 * always scrolls back to row 0.
	 */
	@Override
	public void setImageTextLiveActivity(LiveChatBean chatBean) {
		if (isExistsMsgId(chatBean)) {
			// Replaces every row sharing the msgId, not just the first.
			if (chatBean.getUpdate().equals("1")) {//修改
				for (int i = 0; i < chatdata.size(); i++) {
					if (chatdata.get(i).getMsgId().equals(chatBean.getMsgId())) {
						chatdata.set(i, chatBean);
					}
				}
				if (adpater!=null) {
					adpater.notifyDataSetChanged();
				}
			}
			 // Checked after the edit branch, so a message flagged both updated and deleted ends
			 // up removed.
			 if (chatBean.getDeleted().equals("1") && IsNonEmptyUtils.isList(chatdata)) {//删除
				for (int i = 0; i < chatdata.size(); i++) {
					if (chatdata.get(i).getMsgId().equals(chatBean.getMsgId())) {
						chatdata.remove(i);
						// Steps back so the row shifted into slot i is tested too: for ids [a, b,
						// b], removing index 1 leaves [a, b] and index 1 is checked again.
						i--;
					}
				}
				if (adpater!=null) {
					adpater.setList(chatdata);
					adpater.notifyDataSetChanged();
				}
			}
		}else{
			chatdata.add(0, chatBean);
			System.out.println("chatdatasize"+chatdata.size());
			if (adpater!=null) {
				adpater.setList(chatdata);
				adpater.notifyDataSetChanged();
			}
		}
		if (pullc_live!=null) {
			pullc_live.setSelection(0);
		}
	}
	/**
	 * Linear scan by msgId; an empty list gives false.
	 */
	private boolean isExistsMsgId(LiveChatBean chatBean ){//根据id判断是否存在
		if (IsNonEmptyUtils.isList(chatdata)) {
			for (int i = 0; i < chatdata.size(); i++) {
				String channel=chatdata.get(i).getMsgId();
				if (channel.equals(chatBean.getMsgId())) {
					 return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
}
