/*
 * Shows the favorite entries from the local favorites database as a list, with the last stored
 * entry first. onCreateView inflates the layout, reads every stored RecommendBean through
 * ShouCangLishiBuser, copies them into mainJsonbeanlist in reverse order, binds the views, and
 * then shows either the empty-state panel or the list through NewListShoucangAdapter. A tapped row
 * goes to typeJump, which picks a detail screen by the item's id first and by its news attribute
 * second. The network callbacks and the activity add and cancel callbacks have empty bodies here,
 * so the list is filled once each time the view is created.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.activity.WenBoHuiDetailActivity;
import com.rentelix.jwzt.activity.WenHualvyouActivity;
import com.rentelix.jwzt.activity.YangGuangZhengwuActivity;
import com.rentelix.jwzt.adapter.NewListShoucangAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.request.interfaces.ActivityCallBackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteActivityFragment extends BaseFragment implements
		ActivityCallBackInterface {

	/**
	 * Root of the inflated layout; findView looks up every widget inside it, so it must be set
	 * before findView runs.
	 */
	private View view;
	private ListView lv;
	private PullToRefreshLayout prf_community;
	private NewListShoucangAdapter adapter;
	private TextView tv_zw;//无收藏文章时展示
	private RelativeLayout rl_nocollect;//无收藏文章时展示
	private ShouCangLishiBuser shoucang;//收藏数据库类
	private List<RecommendBean> chaxunlist;//从收藏数据库得到的数据集合
	/**
	 * Holds the same elements as chaxunlist in reverse order; the adapter and the click handler
	 * both index into this list, so a row position maps straight to an element.
	 */
	private List<RecommendBean> mainJsonbeanlist;//加工后的数据集合
	private ImageLoader imageLoader;//图片加载类
	private DisplayImageOptions options;//图片加载参数
	private String nodeid;
	private String findnames;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_list_item_layout, container,
				false);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.discover_big1)//加载中显示的图片
		.showImageForEmptyUri(R.drawable.discover_big1)
		.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)// 开启内存缓存
		.cacheOnDisk(true) // 开启硬盘缓存
		.build();

		imageLoader = ImageLoader.getInstance();

		shoucang = new ShouCangLishiBuser(getActivity());
		// Read only once while the view is built, so favorites added or removed later appear only
		// after the view is created again.
		chaxunlist=shoucang.getListall();

		mainJsonbeanlist = new ArrayList<>();//倒序排列后的数据集合
		// Walks from the end to reverse the order. Example: stored [A,B,C,D] gives [D,C,B,A].
		for(int i=0;i<chaxunlist.size();i++){//倒序取出
			RecommendBean recomm=chaxunlist.get(chaxunlist.size()-1-i);
			mainJsonbeanlist.add(recomm);
		}

		// Must run before the branch below because it assigns rl_nocollect, tv_zw and lv, which
		// are still null until then.
		findView();

		// Lands here only when no favorites are stored.
		if(mainJsonbeanlist==null||mainJsonbeanlist.size()==0){//如果没有收藏文章。则显示无收藏文章
			rl_nocollect.setVisibility(View.VISIBLE);
			tv_zw.setVisibility(View.VISIBLE);
			tv_zw.setText("暂无收藏活动");
			lv.setVisibility(View.GONE);
		}else{
			initView();
		}


		return view;
	}

	protected void initDataOnSuccess(String result, int code) {

	
	}

	/**
	 * 加载数据添加布局
	 */
	private void initView() {

		rl_nocollect.setVisibility(View.GONE);
		tv_zw.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		// The adapter is created and attached only on the first call; a later call just resets the
		// visibility and keeps the adapter already set.
		if(adapter==null){
			adapter=new NewListShoucangAdapter(getActivity(),mainJsonbeanlist);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}


	}

	/**
	 * 标签页跳转 1003：文化旅游 0：普通新闻 1：视频新闻 2：图集新闻
	 * 1000:阳光政务 110:文博会
	 */
	private void typeJump(List<RecommendBean> list, int position) {
		// Ids 110, 1003 and 1000 open fixed channel screens with a title and the id as typeid; any
		// other id is routed by newsAttr: 0 opens plain news, 1 opens video, 2 opens a picture
		// set, and any other value opens nothing. Example: id "1003" opens WenHualvyouActivity
		// whatever newsAttr holds.
		if (IsNonEmptyUtils.isList(list)) {
			// The trimmed id is used only for matching; the extras below pass the untrimmed
			// getId() value, so an id stored as " 110 " still matches "110" but is sent with its
			// spaces.
			String id = list.get(position).getId().trim();
			String newAttr = list.get(position).getNewsAttr();
			if (IsNonEmptyUtils.isString(id)) {
				if (id.equals("110")) {
					Intent intent = new Intent(getActivity(),
							WenBoHuiDetailActivity.class);
					intent.putExtra("findname", "文博会");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1003")) {
					Intent intent = new Intent(getActivity(),
							WenHualvyouActivity.class);
					intent.putExtra("findname", "文化旅游");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else if (id.equals("1000")) {
					Intent intent = new Intent(getActivity(),
							YangGuangZhengwuActivity.class);
					intent.putExtra("findname", "阳光政务");
					intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				} else {// 按新闻类型跳转
					// For ids outside the three special ones, newAttr must be non-null, because
					// equals is called on it directly.
					if (newAttr.equals("0")) {// 普通新闻
						Intent intentVideo = new Intent(getActivity(),
								ShowNewsHasNodeidActivity.class);// 显示普通新闻详情界面
						intentVideo
								.putExtra("nodeid", list.get(position).getNode_id());// 传入节点ID
						intentVideo.putExtra("ids", list.get(position).getId());// 传入新闻ID
						intentVideo.putExtra("bean",list.get(position));
						startActivity(intentVideo);// 启动新闻显示界面
					} else if (newAttr.equals("1")) {// 视频
						Intent intentVideo = new Intent(getActivity(),
								ShowNewsVideoActivity.class);
						intentVideo.putExtra("nodeid", list.get(position).getNode_id());// 传入节点ID
						intentVideo.putExtra("newsid", list.get(position).getId());// 传入新闻ID
						intentVideo.putExtra("bean",list.get(position));
						startActivity(intentVideo);// 启动新闻显示界面
					} else if (newAttr.equals("2")) {// 图集
						Intent intentTuji = new Intent(getActivity(),
								ShowNewsTujiActivity.class);
						// Picture sets receive only the news id, with no node id or bean, unlike
						// the two branches above.
						intentTuji.putExtra("ids", list.get(position).getId());// 传入新闻ID
						startActivity(intentTuji);// 启动新闻显示界面
					}
				}
			}
		}
	}

	/**
	 * 查找控件并设置监听
	 */
	private void findView() {
		lv = (ListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect=(RelativeLayout)view.findViewById(R.id.rl_nocollect);
		tv_zw=(TextView)view.findViewById(R.id.tv_zw);
		
		prf_community = (PullToRefreshLayout) view.findViewById(R.id.prf_community);

		// The position from the ListView is used directly as an index into mainJsonbeanlist, which
		// holds because the adapter was built from that same list.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeJump(mainJsonbeanlist, position);//新闻跳转方法
			}
		});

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

	@Override
	public void setAddActivity(ActivityHuoDongBean bean) {
		

	}

	@Override
	public void setCanncelActivity(ActivityHuoDongBean bean) {
		

	}

	@Override
	protected void initDataOnStart(String result, int code) {
		
	
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		

		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		
	
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	
	
	}

}
