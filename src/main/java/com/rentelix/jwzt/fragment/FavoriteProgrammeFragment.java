/*
 * Lists the programmes saved as favorites in the local LiulanLishiBuser store and starts audio
 * playback when one is tapped. onCreateView reads the stored FindDetailBean list, binds the views,
 * and shows either the list through MyFovoriteProgrammeAdapter or an empty panel. A row tap hands
 * the list and position to the application and, depending on the network type, to
 * MediaPlayService, then opens RadioPlayActivity with the same list. Cancelling a favorite from
 * the adapter sends a request whose reply arrives in initDataNetOrNoCache and is passed to
 * mHandler, which removes the local record when the status is "1". The shared list field is what
 * the adapter, playback and cancel paths all index by position.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.RadioPlayActivity;
import com.rentelix.jwzt.adapter.MyFovoriteProgrammeAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MyCollectProgramBean;
import com.rentelix.jwzt.dbuntils.FindBeanBuser;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.request.interfaces.CollectCallBackInterface;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteProgrammeFragment extends BaseFragment implements CollectCallBackInterface{
	
	/**
	 * Context passed to the constructor; the database helper, toasts, intents and the service
	 * start all use it rather than getActivity().
	 */
	private Context mContext;
	private View view;
	private ListView lv;
	/**
	 * Parsed server list of saved programmes; mHandler converts it into list when it gets message
	 * 0.
	 */
	private List<MyCollectProgramBean> mList;
	/**
	 * Rows shown by the adapter; the tapped position, playposition and the application's play
	 * position all index into this list.
	 */
	private List<FindDetailBean> list;
	private PullToRefreshLayout prf_community;
	private RelativeLayout rl_nocollect;
	private LiulanLishiBuser liulan;
	private FindBeanBuser finduser;
	private FMApplication application;
	private List<GuanZhuBean> gzStatus;//关注相关实体类的集合
	private GuanZhuBean guanZhuBean;//先关注相关实体类
	private LoginResultBean loginbean;
	private int playposition;
	/**
	 * Item whose cancel request is pending; case 22 deletes this item from the local store, so a
	 * second cancel sent before the first reply replaces it.
	 */
	private FindDetailBean findDetailBean;

	
	public FavoriteProgrammeFragment(Context context){
		this.mContext=context;
	}
	
	/**
	 * Carries request results onto the handler's thread before views are touched: 0 rebuilds list
	 * from mList and redraws, 1 shows the empty panel, and 22 checks the first cancel status.
	 */
	private  Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				list=getFindDetailList(mList);
				initView();
				break;
			case 1:
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			case 22:
				// Only the first status element is checked; any status other than "1" leaves the
				// local record in place.
				guanZhuBean =gzStatus.get(0);
				if(guanZhuBean.getStatus().equals("1")){//状态为1时删除本地收藏记录
					liulan.detelFrom(findDetailBean);
					UserToast.toSetToast(mContext, "取消收藏");
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_list_item_layout, container,
				false);
		// loginbean is captured once here, so logging in after this view is created does not
		// change what cannecl sees.
		application = (FMApplication) getActivity().getApplication();
		loginbean = application.getLoginResultBean();
		
		liulan=new LiulanLishiBuser(mContext);
		
		// initData must come before initView, which reads list, and findView must also come first,
		// since initView sets lv and rl_nocollect visibility.
		initData();
		findView();
		initView();
		
		return view;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		liulan=new LiulanLishiBuser(mContext);
		// Whatever this returns, empty or not, is decided on by the isList check in initView.
		list=liulan.getFromShouCang();
	}

	/**
	 * 查找控件并设置点击事件
	 */
	private void findView() {
		lv = (ListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		
		prf_community = (PullToRefreshLayout) view.findViewById(R.id.prf_community);
		// Refresh and load-more only close their indicator after two seconds; neither reloads any
		// data.
		prf_community.setOnRefreshListener(new MyListener());//下啦刷新监听

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				playposition=position;
				startService(position);//播放音频
								
				FindListBean listbean =new FindListBean();
				listbean.setName(list.get(position).getName());
				listbean.setNodePic2(list.get(position).getVodPic());
				listbean.setDownload(list.get(position).getDownload());
				listbean.setActor(list.get(position).getActor());
				Intent intent = new Intent(mContext,RadioPlayActivity.class);
				// The extra named "bean" carries the int row position, not a bean object.
				intent.putExtra("bean",position);//节目的位置
				intent.putExtra("lanmutitle", list.get(position).getName());//显示标题
				intent.putExtra("img", list.get(position).getVodPic());//显示图片
				intent.putExtra("zhuchiren", list.get(position).getActor());//显示主持人
				intent.putExtra("parentId", list.get(position).getFileID());//节目的id
				intent.putExtra("downLoad", list.get(position).getDownload());
				intent.putExtra("isplay", "play");//播放状态
				// The cast needs the runtime list to be Serializable, which an ArrayList is; the
				// player receives the whole list, not just the tapped item.
				intent.putExtra("listData", (Serializable)list);//用于播放音频的全部音频集合
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 播放音频
	 * @param position
	 */
	private void startService( int position){
		
		// The application fields are updated before the network check, so they change even when
		// nothing ends up playing.
		application.setPlayFlag(Configs.DemendPlayLeiXing);//设置正在播放的类型
		application.setDemendplaylist(list);
		FindListBean listbean =new FindListBean();
		listbean.setName(list.get(position).getName());
		listbean.setNodePic2(list.get(position).getVodPic());
		listbean.setActor(list.get(position).getActor());
		listbean.setDownload(list.get(position).getDownload());
		application.setPlayposition(position);//当前正在播放的位置
		application.setPlayIsFlag(true);//当前是否在播放true为是，flase为否
	
		// getNetType decides the branch; a value other than -1, 0 or 1 matches no branch and
		// starts nothing, without a message.
		if( FMApplication.getNetType()==-1){//网络已断开
			UserToast.toSetToast(mContext, "网络已断开");
		}else if(FMApplication.getNetType()==0){//蜂窝数据，需允许播放
			// When cellular playback is not allowed, nothing starts and no message is shown.
			if(FMApplication.getAllowPlay()){
				// The static Configs fields are written before startService, so they describe the
				// same item the service is told to play.
				Configs.UpDemandPlayFileId=list.get(position).getFileID();
				Configs.nowPlayUrl=list.get(position).getPlayURL();
				Configs.notifycationName=list.get(position).getName();
			
				Intent intent =new Intent(mContext,MediaPlayService.class);
				intent.putExtra("Play_State","play");
				intent.putExtra("position",position);//将当前播放的位置传过去
				intent.putExtra("type",Configs.DemendPlayLeiXing);//说明是点播
				intent.putExtra("actor",listbean.getActor());
				intent.putExtra("img", listbean.getNodePic2());
				intent.putExtra("listData", (Serializable)list);//需要播放的音乐列表
				mContext.startService(intent);//开启服务
				// Set right after startService, which only queues the start, so the flag is
				// already false when the service handles the intent.
				MediaPlayService.controller=false;
			}
		}else if(FMApplication.getNetType()==1){//wi-fi连接
			
			Configs.UpDemandPlayFileId=list.get(position).getFileID();
			Configs.nowPlayUrl=list.get(position).getPlayURL();
			Configs.notifycationName=list.get(position).getName();
			Intent intent =new Intent(mContext,MediaPlayService.class);
			intent.putExtra("Play_State","play");
			intent.putExtra("position",position);//将当前播放的位置传过去
			intent.putExtra("type",Configs.DemendPlayLeiXing);//说明是点播
			intent.putExtra("actor",listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable)list);//需要播放的音乐列表
			mContext.startService(intent);//开启服务
			MediaPlayService.controller=false;
		}
	}

	/*
	 * 百度统计页面时长
	 */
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
	
	/**
	 * 设置适配器
	 */
	private void initView() {
		
		if(IsNonEmptyUtils.isList(list)){
			lv.setVisibility(View.VISIBLE);
			rl_nocollect.setVisibility(View.GONE);
			// A new adapter is built on every call, with this fragment as the
			// CollectCallBackInterface that receives the adapter's cancel requests.
			lv.setAdapter(new MyFovoriteProgrammeAdapter(mContext, list,this));
		}else{
			lv.setVisibility(View.GONE);
			rl_nocollect.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 将 List<MyCollectProgramBean>转换成List<FindDetailBean>
	 * @param listMyCollect
	 * @return
	 */
	private List<FindDetailBean> getFindDetailList(List<MyCollectProgramBean> listMyCollect){
		// Copies seven fields for each item and clears its selection flag; actor and download are
		// not set here. Example: three MyCollectProgramBean entries give three new FindDetailBean
		// objects in the same order, with nodePic2 stored as vodPic.
		List<FindDetailBean> list=new ArrayList<FindDetailBean>();
		for(int i=0;i<listMyCollect.size();i++){
			FindDetailBean bean=new FindDetailBean();
			bean.setDownURL(listMyCollect.get(i).getDownURL());
			bean.setFileID(listMyCollect.get(i).getFileID());
			bean.setVodPic(listMyCollect.get(i).getNodePic2());
			bean.setName(listMyCollect.get(i).getName());
			bean.setPlayCount(listMyCollect.get(i).getPlayCount());
			bean.setPlayURL(listMyCollect.get(i).getPlayURL());
			bean.setPubTime(listMyCollect.get(i).getPubTime());
			bean.setSelected(false);
			list.add(bean);
		}
		
		return list;
	}
	/**
	 * 下拉刷新
	 *
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// 下拉刷新操作
			new Handler() {
				// The enclosing Handler is tied to the looper of the thread that called onRefresh,
				// so refreshFinish runs there 2000 ms later.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！

					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	public void setAddCollect(FindDetailBean bean) {
		
	}

	@Override
	public void setCanncelCollect(FindDetailBean bean) {
		// Stored before the request so that handler case 22 knows which item to delete locally
		// once the reply arrives.
		findDetailBean=bean;
		cannecl(bean.getFileID());
		
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}
	@Override
	protected void initDataOnStart(String result, int code) {
		System.out.println();
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		System.out.println();
	}



	private void addCollect(String BBSID){
		if(loginbean!=null){
			String userId=loginbean.getUserID();
			String url=String.format(Configs.addGuanzhuUrl, userId,"4",BBSID);
			if(IsNonEmptyUtils.isNet(mContext)){
				RequestNoDateCache(url, url+"get", Configs.addGuanZhuCode);
			}else{
				UserToast.toSetToast(mContext,
						getResources().getString(R.string.noNetWork));
			}
		}else{
			UserToast.toSetToast(mContext,"请先登录");
			Intent intent =new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Formats the user id, the type "4" and the file id into Configs.canneclGuanzhuUrl and passes
	 * url+"get" as the second key. With no login it opens LoginActivity, and with no network it
	 * only shows a toast; in both cases findDetailBean was already set by the caller.
	 */
	private void cannecl(String BBSID){
		if(loginbean!=null){
			String userId=loginbean.getUserID();
			String url=String.format(Configs.canneclGuanzhuUrl, userId,"4",BBSID);
			if(IsNonEmptyUtils.isNet(mContext)){
				// The reply comes back through initDataNetOrNoCache with canneclGuanzhuCode as its
				// code.
				RequestNoDateCache(url, url+"get", Configs.canneclGuanzhuCode);
			}else{
				UserToast.toSetToast(mContext,
						getResources().getString(R.string.noNetWork));
			}
		}else{
			UserToast.toSetToast(mContext,"请先登录");
			Intent intent =new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Results are passed to mHandler rather than changing views here. Codes other than these
		// two are ignored, and an empty cancel reply sends no message, so the local record stays.
		if(code==Configs.canneclGuanzhuCode){//取消关注
			gzStatus=JSON.parseArray(result, GuanZhuBean.class);
			if(IsNonEmptyUtils.isList(gzStatus)){
				mHandler.sendEmptyMessage(22);
			}
		}else if(code==Configs.myProgramCode){
			// An empty result sends message 1, which hides the list and shows the empty panel; a
			// non-empty one sends 0, which replaces list with a converted copy.
			mList=JSON.parseArray(result, MyCollectProgramBean.class);
			if(IsNonEmptyUtils.isList(mList)){
				mHandler.sendEmptyMessage(0);
			}else{
				mHandler.sendEmptyMessage(1);
			}
		}
		
	}
	
	/**
	 * 设置播放状态
	 */
	private void setPlayState(String state){
		application.setPlayFlag(Configs.DemendPlayLeiXing);//设置正在播放的类型
		application.setDemendplaylist(list);
		FindListBean listbean =new FindListBean();
		listbean.setName(list.get(playposition).getName());
		listbean.setNodePic2(list.get(playposition).getVodPic());
		listbean.setActor(list.get(playposition).getActor());
		listbean.setDownload(list.get(playposition).getDownload());
		application.setPlayposition(playposition);//当前正在播放的位置
		application.setPlayIsFlag(true);//当前是否在播放true为是，flase为否

	
			Configs.UpDemandPlayFileId=list.get(playposition).getFileID();
			Configs.nowPlayUrl=list.get(playposition).getPlayURL();
			Configs.notifycationName=list.get(playposition).getName();
			Intent intent =new Intent(mContext,MediaPlayService.class);
			intent.putExtra("Play_State","play");
			intent.putExtra("position",playposition);//将当前播放的位置传过去
			intent.putExtra("type",Configs.DemendPlayLeiXing);//说明是点播
			intent.putExtra("actor",listbean.getActor());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("listData", (Serializable)list);//需要播放的音乐列表
			mContext.startService(intent);//开启服务
			MediaPlayService.controller=false;
		
	}
}
