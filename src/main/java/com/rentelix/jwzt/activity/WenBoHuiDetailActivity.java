/*
 * Activity that builds a detail page from three network requests: a focus-image banner, a
 * horizontal row of recommended columns and a paged list of small items. initrequestdata starts
 * the requests, and the overridden request callbacks pass each result to setData or parse it
 * directly. Each parsed "manualList" array is stored in a field, and a message code is posted to
 * handler, which builds the matching views on the main thread. Banner taps, list-row taps and
 * setClickPosition all go through typeJump, which picks the next activity from the tapped item's
 * id, type and newsAttr.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.RecommandBannerAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.fragment.RecommandFamousAdapter;
import com.rentelix.jwzt.request.interfaces.MyViewPageInterface;
import com.rentelix.jwzt.untils.DensityUtil;
import com.rentelix.jwzt.untils.GlideImageLoader;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.MyHorizontalScrollView;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.QuickScrollView;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文博会详情页
 */
@SuppressLint("ValidFragment")
public class WenBoHuiDetailActivity extends BaseActivity implements View.OnClickListener,MyViewPageInterface{
	private int screenWidth;
	private QuickScrollView psv;
	private MyListView lv_strip1;
	private LinearLayout ll_;
	private String filename;
	private int mWidth;
	private int mHeight;
	private String typeid;//节目类型id
	/**
	 * Page numbers start at 1, grow through onLoadMore and go back to 1 on refresh.
	 */
	private int pageIndex = 1;
	private RecommandBannerAdapter commListAdapter;	
	private ImageLoader imageLoader;// ImageLoader 是一个工具类，使用它来加载网络图片，缓存到内存和硬盘
	private DisplayImageOptions options;
	private int indexPage;//当前viewpage滑动的位置
	private Banner banner;// 焦点图
	private static final int pageSize = 20;// 每页显示的条目数
	private Object mRequestTag=this;
	private int mPointWidth;//图片下方的标志点距离左侧的动态距离
	private List<String> titleString;
	private List<String> titleUrl;
	
	/**
	 * Index of the last tapped recommended-column tile. initJump later overwrites it with the
	 * index of the matching channel in listfrequency.
	 */
	private int lvposition;
	/**
	 * Static, so every instance of this activity shares it. The copy that typeJump opens for id
	 * "110" replaces the banner data of the one beneath it.
	 */
	private static List<RecommendBean> listPerson1;//存储焦点图
	private List<RecommendBean> redommndRadioList;//推荐栏目列表
	private List<RecommendBean> smallRecommndHengTuList;//推荐栏目  小横图列表
	private List<RecommendBean> foucsImgList;// 首页焦点图连接数据
	private List<FrequencyBean> listfrequency;//用来存储所有直播数据  
	private PullToRefreshLayout scrollView;	
	private LinearLayout ll_nav;
	private MyHorizontalScrollView hsv;
	private RecommandBannerAdapter rbAdapter;
	private RecommandFamousAdapter rfAdapter;
	private Intent intent;
	private FMApplication apps;
	private int width_item;
	private int currentItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenbohui_layout);
		filename=getIntent().getStringExtra("findname");
		typeid=getIntent().getStringExtra("typeid");
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		// Width of one tile when three fit across the screen after a 12dp margin. Integer division
		// truncates, so if that margin comes to 36px, a 1080px screen gives (1080-36)/3 = 348.
		width_item =(wm.getDefaultDisplay().getWidth()-DensityUtil.dip2px(this, 12))/3;  
		apps=(FMApplication)getApplication();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// findView must run first, because initView calls addView, which needs ll_nav, imageLoader
		// and options to be set.
		findView();
		initView();
		initData();
		initrequestdata();
	}
	
	
	/**
	 * Every message first dismisses the loading dialog, including code 10, which has no case. Code
	 * 1 binds the list, 2 builds the banner, 3 redraws the column row with real data, 12 opens the
	 * live player and 100 reports a failed load.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dismisLoadingDialog();
			switch (msg.what) {
			case 1:
				rbAdapter = new RecommandBannerAdapter(WenBoHuiDetailActivity.this, smallRecommndHengTuList);
				lv_strip1.setAdapter(rbAdapter);
				break;
			case 2:
				initViewFoucs();
				break;
			case 3:
				addView(redommndRadioList, 1);
				break;
			case 12:
				initJump();
				break;
			case 100:
				UserToast.toSetToast(WenBoHuiDetailActivity.this, "数据加载失败");
				break;
				
			default:
				break;
			}}};
			

    //初始化广告图
	private void initViewFoucs() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		banner=(Banner)findViewById(R.id.banner);
	    // Gives the banner a 16:9 height from the screen width. The division happens before the
	    // multiplication, so 1080px gives 1080/16 = 67, and 67*9 = 603 rather than 607.
	    banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mWidth/16*9));
		initTitleView();
	}

	//初始化推荐节目
	private void initView()
	{
		// Four empty beans act as placeholders, so the row shows four tiles before the column
		// request returns. They are drawn with tag 0, which reads getPic2 and sets no title.
		List<RecommendBean> recommendBeans2=new ArrayList<RecommendBean>();
		for (int i = 0; i < 4; i++) {
			RecommendBean recommendBeanss=new RecommendBean();
			recommendBeans2.add(recommendBeanss);
		}
		
		redommndRadioList=recommendBeans2;
		
		addView(redommndRadioList,0);
	}
	
	 //布局组件
	private void findView() {
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.recommand_guess)
		.showImageForEmptyUri(R.drawable.recommand_guess)
		.showImageOnFail(R.drawable.recommand_guess)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		imageLoader = ImageLoader.getInstance();
		scrollView = (PullToRefreshLayout)findViewById(R.id.home_recomm_scroller);
		scrollView.setOnRefreshListener(new MyListener()); 
		psv=(QuickScrollView) findViewById(R.id.psv);
		lv_strip1=(MyListView)findViewById(R.id.lv_strip1);
		hsv=(MyHorizontalScrollView) findViewById(R.id.hsv);
		ll_nav=(LinearLayout)findViewById(R.id.ll_nav);
		ll_=(LinearLayout)findViewById(R.id.ll_);
			ll_.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
				
				}
				});
		
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		TextView tv_findName=(TextView) findViewById(R.id.tv_findName);
		tv_findName.setText(filename);
		ImageView iv_search=(ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  finish();
			}
		});
		
	}
	
	//添加推荐栏目
	private void addView( List<RecommendBean> list,int tag) {
		 // Clears the old tiles so that a refresh or a second result replaces the row instead of
		 // adding to it.
		 ll_nav.removeAllViews();
		 if(tag==0)
			{
			 
			 for (int i = 0; i < list.size(); i++) {
				View view=LayoutInflater.from(this).inflate(R.layout.horizontallistview_item_layout, null);
				RelativeLayout rl_horizontalitem=(RelativeLayout) view.findViewById(R.id.rl_horizontalitem);
				RoundedImageView roundedImageView=(RoundedImageView) view.findViewById(R.id.riv_news);
				imageLoader.displayImage(list.get(i).getPic2(), roundedImageView,options);
				// The tile's view id is its index in the list, and ClickListener reads it back to
				// find the bean. Without it, every tile would resolve to the same entry.
				rl_horizontalitem.setId(i);
				rl_horizontalitem.setOnClickListener(ClickListener);
				ll_nav.addView(rl_horizontalitem);
			}
			}else{
				ll_nav.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					View view=LayoutInflater.from(this).inflate(R.layout.horizontallistview_item_layout, null);
					RelativeLayout rl_horizontalitem=(RelativeLayout) view.findViewById(R.id.rl_horizontalitem);
					RoundedImageView  roundedImageView=(RoundedImageView) view.findViewById(R.id.riv_news);
					FontTextView tv_name=(FontTextView) view.findViewById(R.id.tv_tuijian_name);
					// Real column data uses getPic and a title, unlike the placeholder branch
					// above, which uses getPic2.
					imageLoader.displayImage(list.get(i).getPic(), roundedImageView,options);
					tv_name.setText(list.get(i).getTitle());
					rl_horizontalitem.setId(i);
					rl_horizontalitem.setOnClickListener(ClickListener);
					ll_nav.addView(rl_horizontalitem);
				}
			}
	}
	//推荐栏目跳转节目
	private View.OnClickListener ClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
		    // The id was set to the tile's list index in addView.
		    int position=v.getId();
		    lvposition=position;
		    
		    //跳转到NewsListActivity页面，把名字和typeid传入过去，请求数据是需要
		    Intent intents=new Intent(WenBoHuiDetailActivity.this,NewsListActivity.class);
		    // Assumes redommndRadioList is still the list that addView last drew, so the index
		    // lines up. Message 3 sets that field before the redraw, which keeps the two in step.
		    intents.putExtra("findname", redommndRadioList.get(position).getTitle());
			intents.putExtra("typeid", redommndRadioList.get(position).getNode_id());
			startActivity(intents);
		}
	};
	public void initData() {
		// 小横屏砖块点击  
		lv_strip1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List rows index smallRecommndHengTuList, so a tap uses the most recent page that
				// setData stored.
				typeJump(smallRecommndHengTuList,position);
			}
		});
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is paired with the onPageStart call in onResume under the same page name, so
		// each visit is counted once.
		StatService.onPause(this);
		StatService.onPageEnd(this, "WenBoHuiDetailActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "WenBoHuiDetailActivity");
	}

	
	//根据id找到那个跳转
	private void initJump() {
		// Takes the part of the tapped column's id before the first comma, so "12,5" gives "12".
		// It then scans every channel for that ChannelID. If several match, the last one wins. If
		// none match, lvposition keeps the tapped tile index.
		String[] ids=redommndRadioList.get(lvposition).getId().split(",");
		for (int i = 0; i < listfrequency.size(); i++) {
			if (listfrequency.get(i).getChannelID().equals(ids[0])) {
				lvposition=i;
			}
		}
		Intent intent = new Intent(this,RadioLivePlayActivity.class);
		// The position extra is always 0. The chosen channel is carried in lvposition, and the
		// whole channel list goes with it as a Serializable.
		intent.putExtra("position",0);
		intent.putExtra("lvposition",lvposition);
		intent.putExtra("listfrequence", (Serializable)listfrequency);
		intent.putExtra("tag","live");
		intent.putExtra("isControll","no");
		startActivity(intent);
	}
	
	
	//点击事件
	@Override
	public void onClick(View v) {


	}
	
	/**
	 * The checks run in a fixed order: id values first, then type, then newsAttr, and only the
	 * first match starts an activity. For example, an item with id "88", type "3" and newsAttr "0"
	 * opens ZhangShangxinxiActivity, not the news detail page. If nothing matches, the tap does
	 * nothing. position must be a valid index into list.
	 */
	private void typeJump(List<RecommendBean> list,int position)
	{	
		if(IsNonEmptyUtils.isList(list))
		{	
			// The trimmed id is used only for the comparisons below. The extras are filled from
			// the untrimmed getId.
			String id=list.get(position).getId().trim();
			String newAttr=list.get(position).getNewsAttr();
			String type=list.get(position).getType();
			if (IsNonEmptyUtils.isString(id)) {
				
				if(id.equals("110"))
				{
					// Id "110" opens a new copy of this same activity, which reloads everything
					// and replaces the shared listPerson1.
					Intent intent=new Intent(WenBoHuiDetailActivity.this,WenBoHuiDetailActivity.class);
					intent.putExtra("findname", "文博会");
				    intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				}else if(id.equals("1003"))
				{
					Intent intent=new Intent(WenBoHuiDetailActivity.this,WenHualvyouActivity.class);
					intent.putExtra("findname", "文化旅游");
				    intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				}else if(id.equals("1000"))
				{
					Intent intent=new Intent(WenBoHuiDetailActivity.this,YangGuangZhengwuActivity.class);
					intent.putExtra("findname", "阳光政务");
				    intent.putExtra("typeid", list.get(position).getId());
					startActivity(intent);
				}
				else
				{
					// Types "20", "11" and "10" all lead to SignH5Activity with the same url,
					// title and img extras.
					if(type.equals("20"))   //调查
					{
						Intent intent=new Intent(WenBoHuiDetailActivity.this,SignH5Activity.class);
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
						
					}else if(type.equals("11"))  //调查
					{
						Intent intent=new Intent(WenBoHuiDetailActivity.this,SignH5Activity.class);
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
						
					}else if(type.equals("10"))//报名
					{
						Intent intent=new Intent(WenBoHuiDetailActivity.this,SignH5Activity.class);
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("img", list.get(position).getPic());
						startActivity(intent);
						
						
					}else if(type.equals("30"))//视频直播
					{
						Intent intent=new Intent(WenBoHuiDetailActivity.this,InteractLiveActivity.class);
						intent.putExtra("id", list.get(position).getId());
						intent.putExtra("title", list.get(position).getTitle());
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("img",  list.get(position).getPic());
						startActivity(intent);
						
					}else if(type.equals("3"))//厅长书记关注，地市动态，媒体矩阵
					{
					
						Intent intent=new Intent(WenBoHuiDetailActivity.this,ZhangShangxinxiActivity.class);
						intent.putExtra("typeid", list.get(position).getId());
						intent.putExtra("findname", list.get(position).getTitle());
						startActivity(intent);
				
					}else if(newAttr.equals("0"))//新闻详情（外联，普通新闻）
					{
						Intent intentTuwen = new Intent(WenBoHuiDetailActivity.this,ShowNewsDetailsActivity.class);
						//传递参数和值 id
						intentTuwen.putExtra("ids",list.get(position).getId());
						intentTuwen.putExtra("bean", list.get(position));
						startActivity(intentTuwen);
						
					}else if(newAttr.equals("1"))//视频 (点播)
					{
						Intent intentVideo = new Intent(WenBoHuiDetailActivity.this,ShowNewsVideoActivity.class);
						// Video items need an id made of two comma-separated parts. For "7,42",
						// nodeid is "7" and newsid is "42". An id without a comma has no ids[1].
						String[] ids=list.get(position).getId().split(",");
						intentVideo.putExtra("bean", list.get(position));
						intentVideo.putExtra("nodeid", ids[0]);
						intentVideo.putExtra("newsid", ids[1]);
						startActivity(intentVideo);
									
					}else if(newAttr.equals("2"))//新闻详情（组图）
					{
						Intent intentTuji=new Intent(WenBoHuiDetailActivity.this,ShowNewsTujiActivity.class);
						intentTuji.putExtra("ids", list.get(position).getId());
						startActivity(intentTuji);
					}
				}
			 }
		}
	}
	
	 //根据点播id请求到相应的点播节目
	 private void initDateProgram(String id){
	     	if(IsNonEmptyUtils.isNet(this)){		
	        // The formatted URL serves as both the request address and, with "get" appended, the
	        // cache key. The result comes back under recommendToProgramListCode.
	        String cacheKey_img = String.format(Configs.recommendToProgramListUrl,id);
	        RequestNoDateCache(cacheKey_img, cacheKey_img+"get",Configs.recommendToProgramListCode);
			}else{
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
				
	    }
	
	public void initrequestdata(){
		// One loading dialog covers all three requests, and the first handler message to arrive
		// dismisses it.
		showLoadingDialog(this, "", "");
		String cacheKey_img = Configs.getWenJiaoDian+"get";
		// The focus images go through RequestNoDateCache. The other two go through RequestData,
		// and their cache keys are the URL plus "get".
		RequestNoDateCache(Configs.getWenJiaoDian, cacheKey_img,Configs.arrt_scroll_img);
		String cacheKey_live = Configs.getWenTuijianlanmu+"get";
		RequestData(Configs.getWenTuijianlanmu, cacheKey_live,Configs.arrt_home_live);	
		// Fills the list URL with pageIndex first and pageSize second, so the first page is built
		// from 1 and 20.
		String listlibieoa=String.format(Configs.getWenLieBiao,pageIndex,pageSize);	
		String cacheKey_xiao_hengtu = listlibieoa+"get";
		RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
	}
	
	
	/**
	 * 列表加载更多数据
	 */
	private void initMoreData() {
		if(IsNonEmptyUtils.isNet(this)){
				// The page number goes up before the request is sent. A failed request still
				// leaves it advanced until the next refresh sets it back to 1.
				pageIndex++;
				showLoadingDialog(this, "", "");
				// Uses Url_Home_Xiao_hengtu with pageSize first and pageIndex second. The reply
				// arrives under arrt_hengtu, and setData case 140 replaces smallRecommndHengTuList
				// with it rather than appending.
				String listlibieoa=String.format(Configs.Url_Home_Xiao_hengtu,pageSize,pageIndex);	
				String cacheKey_xiao_hengtu = listlibieoa+"get";
				RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
		}else{
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	      
	}
	
	 @Override
		protected void initDataOnSuccess(String result, int code) {
			setData(result, code);
		}
	 /**
	  * Switches on the literal codes 100, 110 and 140, and each reads the "manualList" array of
	  * the JSON object. An empty list posts no message, so the matching view keeps what it showed
	  * before.
	  */
	 private void setData(String result, int code) {
		   switch (code) {
		   case 100:
			    JSONArray arry=JSONObject.parseObject(result).getJSONArray("manualList");
				foucsImgList = JSON.parseArray(arry.toJSONString(), RecommendBean.class);
				if (IsNonEmptyUtils.isList(foucsImgList)) {
					   listPerson1=foucsImgList;
					   handler.sendEmptyMessage(2);
						}
				    break;
			case 110:
				JSONArray arry_lanmu = JSONObject.parseObject(result).getJSONArray("manualList");
				List<RecommendBean> lanmuList = JSON.parseArray(arry_lanmu.toJSONString(), RecommendBean.class);
					if (IsNonEmptyUtils.isList(lanmuList)) {
						 redommndRadioList = lanmuList;
						 handler.sendEmptyMessage(3);
						}
				break;
			case 140:
				JSONArray arry_liebiao = JSONObject.parseObject(result).getJSONArray("manualList");
				smallRecommndHengTuList = JSON.parseArray(arry_liebiao.toJSONString(), RecommendBean.class);
				if (IsNonEmptyUtils.isList(smallRecommndHengTuList)) {
					 handler.sendEmptyMessage(1);
					}
				break;
			default:
				break;
			}
		   // Code 10 has no case in handler, so two seconds later it only dismisses the loading
		   // dialog. This happens for every result, including codes that match no case here.
		   handler.sendEmptyMessageDelayed(10, 2000);
		}
	@Override
	protected void initDataOnStart(String result, int code) {
		
	}



	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Posting with no delay moves the failure toast onto the handler's thread instead of
		// showing it from the callback.
		handler.sendEmptyMessageDelayed(100,0);	
	}
	
	@Override
	public void setClickPosition(int position) {
	  // Banner positions from MyViewPageInterface index foucsImgList, not listPerson1. The two
	  // refer to the same list only after a non-empty focus result.
	  typeJump(foucsImgList, position);
	}



	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Network results go through setData as well, so the three page codes are handled the same
		// way as cached results.
		setData(result, code);
		if(code==Configs.attr_frequency){
			// The channel reply is parsed as a bare JSON array, not as a "manualList" field. A
			// non-empty result posts message 12, which runs initJump with the lvposition set by
			// the last column tap.
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
				if (IsNonEmptyUtils.isList(listfrequency)) {
					handler.sendEmptyMessage(12);
				}
		
		}
		
	}


	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Handles only the focus-image code, using the same parse as case 100 in setData. Other
		// codes that arrive here are ignored.
		if(code==Configs.arrt_scroll_img){
			JSONArray arry=JSONObject.parseObject(result).getJSONArray("manualList");
			foucsImgList = JSON.parseArray(arry.toJSONString(), RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				   listPerson1=foucsImgList;
				   handler.sendEmptyMessage(2);
					}
		}
	}
	
	//设置焦点图和标题
	private void initTitleView() {
		// The banner is built only when focus data exists, and it shows at most the first four
		// items. Titles and images share an index, so entry i of each belongs to
		// listPerson1.get(i).
		if(listPerson1!=null&&listPerson1.size()>0){
			 titleString=new ArrayList<String>(); 
			 titleUrl=new ArrayList<String>();
			 if(listPerson1.size()>=4)
				 {
				for (int i = 0; i <4; i++) {
				titleString.add(listPerson1.get(i).getTitle());
				titleUrl.add(listPerson1.get(i).getPic());
				}
				 }else{
				for (int i = 0; i <listPerson1.size(); i++) {
				titleString.add(listPerson1.get(i).getTitle());
				titleUrl.add(listPerson1.get(i).getPic());
				}
				 }
			//Banner功能
			
		   banner.setBannerStyle(3);
		   banner.setImageLoader(new GlideImageLoader());
		   banner.setImages(titleUrl);
		   banner.setBannerAnimation(Transformer.Default);
		   banner.setBannerTitles(titleString);
		   banner.isAutoPlay(true);
		   banner.setDelayTime(3000);
		   banner.setIndicatorGravity(3);
		   banner.start();
		   banner.setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void OnBannerClick(int position) {
				 // Subtracts one from the banner's position, so a reported position of 1 opens
				 // listPerson1.get(0). Only the first four items can be reached this way.
				 typeJump(listPerson1,position-1);
			}
		});
		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Resetting to page 1 before initrequestdata makes the list request fetch the first page
		// again.
		pageIndex = 1;
		initrequestdata();
		new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	          // The refresh indicator closes two seconds after the pull, whether or not the
	          // requests have finished.
	          pullToRefreshLayout.refreshFinish(0);
	            }
	        }.sendEmptyMessageDelayed(0, 2000);
		}
		
		@SuppressLint("HandlerLeak") 
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The request for the next page is sent two seconds later; the page number goes up
			// only when online. loadmoreFinish is called right after sending, not when data arrives.
			new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
            	initMoreData();
	          pullToRefreshLayout.loadmoreFinish(0);
	            }
	        }.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
