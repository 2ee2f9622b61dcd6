/*
 * Builds the home screen's channel tabs and swipeable pages from a channel list fetched from the
 * server. onCreateView sends the request with code 1000; initDataNetOrNoCache turns the reply into
 * ChannelItems headed by a fixed 推荐 channel, saveChannel stores them through ChannelManage and
 * posts message 20, and mHandler then runs initView to size the indicator, create one RadioButton
 * per channel and attach the pager. Tab checks and page swipes drive each other by index, since
 * each button's id is its position. Returning from ChannelActivity reloads the stored channels and
 * rebuilds tabs and pages.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.topnewgrid.ChannelActivity;
import com.rentelix.jwzt.topnewgrid.ChannelItem;
import com.rentelix.jwzt.topnewgrid.ChannelManage;
import com.rentelix.jwzt.topnewgrid.SQLHelper;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class IndexFragment extends BaseFragment {
	private View view;
	private RelativeLayout rl_nav;
	private ImageView  iv_nav_right;
	// Serves both as the request code sent to ChannelActivity and as the result code that triggers
	// a rebuild.
	public static final int CHANNELRESULT = 10;// 频道管理或搜索返回目录
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private LinearLayout ll_more_columns;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private LayoutInflater mInflater;
	private List<CommunityListBean> list;
	// Channels behind the tabs and pager; being static, it is shared by every instance and
	// replaced on each onCreateView and after channel editing.
	private static List<ChannelItem> newlist;
	/**
	 * 存储当前滑动到的那一个位置
	 */
	private int clickPositionAfter;
	// Width in pixels of each tab button, set in initView.
	private int indicatorWidth;
	// Pages the pager adapter has created, kept so resetChangelView can remove them.
	private List<Fragment> fragmentList;
	private Context context;
	public final String ARGUMENTS_NAME = "arg";
	/**
	 * 记录上一次滑动的位置
	 */
	private int currentIndicatorLeft = 0;	
	private Fragment fragmentRadioStation = null;

	public IndexFragment(){
	}
	// With the no-argument constructor context stays null until onCreateView falls back to the
	// activity.
	public IndexFragment(Context c){
		this.context = c;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(getActivity());
	}
	public void onResume() {
	    super.onResume();
	    StatService.onResume(getActivity());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		view = inflater.inflate(R.layout.index_fragment,container,false);
		list = new ArrayList<CommunityListBean>(); 
		newlist = new ArrayList<ChannelItem>();
		fragmentList= new ArrayList<Fragment>();
		findViewById();
		setListener();
		// Only starts the request; the tabs appear once the reply has been saved and message 20
		// reaches mHandler.
		initData();
		return view;
	}
	
	// Moving the pager fires onPageSelected, which then checks the first tab to match.
	public void setFirstFragmentSelected() {
		mViewPager.setCurrentItem(0);
	}
	
	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position){
				if(rg_nav_content != null && rg_nav_content.getChildCount() > position){
					((RadioButton)rg_nav_content.getChildAt(position)).performClick();
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId doubles as the channel index because initNavigationHSV gives each
				// button its position as id.
				clickPositionAfter = checkedId;
				if (rg_nav_content.getChildAt(checkedId) != null) {
					for (int i = 0; i < newlist.size(); i++) {
						RadioButton radioButton = (RadioButton) rg_nav_content.getChildAt(i);
						// The chosen tab's text becomes size 15 and every other tab's 14.
						radioButton.setTextSize((i==checkedId)?15:14);
					}
					// Slides the indicator from the last recorded left edge to the chosen button's
					// left edge over 100 ms; setFillAfter keeps it there once the animation ends.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
				    mViewPager.setCurrentItem(checkedId);
					// Recorded so the next slide starts from here.
					currentIndicatorLeft =((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// For tabs past index 1 the target is the chosen button's left minus button
					// 1's left: if button 3 starts at 648 and button 1 at 216, it scrolls to 432;
					// tabs 0 and 1 use 0 minus button 1's left.
					mHsv.smoothScrollTo(((checkedId)>1?((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft():0)-((RadioButton) rg_nav_content.getChildAt(1)).getLeft(),0);
				}
				// Reports the chosen channel's name for analytics.
				FMApplication.getDataanaly().columnclickDateAnaly(FMApplication.getUid(), newlist.get(checkedId).name, "/");
			}
		});
	}
	
// 初始化布局
private void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();
		if (getActivity()!=null) {
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		// 屏幕宽度
		if (newlist.size()>0 && newlist.size()<5) {
			
			// One to four channels get a fifth of the screen each: 216 px on a 1080 px screen.
			this.indicatorWidth = dm.widthPixels / 5;
		}else{
			
			// Five or more channels, or none, get width / 4.2, which is 257 px on a 1080 px screen
			// after truncation.
			this.indicatorWidth = (int)(dm.widthPixels / 4.2);
		}
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		// The indicator is 10 px wider than a tab.
		cursor_Params.width = indicatorWidth + 10;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
		mInflater = LayoutInflater.from(getActivity());
		// Buttons must exist before the adapter is set and child 0 is clicked below, which checks
		// tab 0 and runs onCheckedChanged for it.
		initNavigationHSV();
		// A new adapter on every rebuild; its getItem and getCount read the static newlist.
		mAdapter = new TabFragmentPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Needs at least one channel, because child 0 is used directly.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
}
private void initNavigationHSV() {
	Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/msyh.ttf");
	// Clearing first keeps repeated rebuilds from stacking old buttons.
	rg_nav_content.removeAllViews();
	for (int i = 0; i < newlist.size(); i++) {
		RadioButton localRadioButton =(RadioButton)mInflater.inflate(R.layout.nav_radiogroupindex_item, null);
		localRadioButton.setTypeface(tf);
		DisplayMetrics dm= new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width= dm.widthPixels;
		int height= dm.heightPixels;
		if (width==1080&&height==1812) {
			localRadioButton.setTextSize(5f);
		}else{
			localRadioButton.setTextSize(5f);
		}
		if (i==0) {
			localRadioButton.setTextSize(5f);
		}
		// The id equals the index into newlist, which onCheckedChanged and onPageSelected rely on.
		localRadioButton.setId(i);
		localRadioButton.setText(newlist.get(i).getName());
		localRadioButton.setOnClickListener(ClickListener);
		// Each button is indicatorWidth wide and as tall as the row.
		localRadioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
		rg_nav_content.addView(localRadioButton);
	}
}
private View.OnClickListener ClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View paramView) {
		Toast.makeText(getActivity(), "请滑动浏览", 1).show();
		IsNonEmptyUtils.isList(fragmentList);
	}
};
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	public TabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	/**
	 * FragmentPagerAdapter calls this only for positions with no existing page; a channel named 推荐
	 * gets the recommendation page, any other a news list for its id, and each new page is added
	 * to fragmentList.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (newlist.get(position).getName().equals("推荐")) {
			fragment = new RecommandDetailFragment (context);
			fragmentList.add(fragment);
		}else{
			fragment = new NewsListFragment(context, newlist.get(position).getId()+"");
			fragmentList.add(fragment);
		}
		return fragment;
	}
	@Override
	public int getCount() {
		return newlist.size();
	}
}
/** 获取控件 **/
private void findViewById() {
	rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
	mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
	rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
	iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
	mViewPager = (ViewPager) view.findViewById(R.id.mViewPager_1);
	ll_more_columns = (LinearLayout) view //编辑栏目
			.findViewById(R.id.ll_more_columns);
	ll_more_columns.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The answer comes back in onActivityResult under CHANNELRESULT.
			Intent istent = new Intent(getActivity(),ChannelActivity.class);
			startActivityForResult(istent, CHANNELRESULT);	
		}
	});
}

	/** ********************************************** 获取栏目数据 ***********************************************/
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
		// 1000 matches the request code used in initData.
		if (code == 1000) {
			list = JSON.parseArray(result, CommunityListBean.class);
			if (list != null && list.size() > 0) {
				// The fixed 推荐 channel always goes first, so a reply with three communities gives
				// four channels and initView takes the width / 5 branch.
				ChannelItem channelItems = new ChannelItem();
				channelItems.setId(new Integer("120"));
				channelItems.setName("推荐");
				channelItems.setOrderId(1);
				channelItems.setSelected(1);
				newlist.add(channelItems);
				// Each community becomes a channel with its node id and name, appended after 推荐.
				for (CommunityListBean comm : list) {
					ChannelItem channelItem = new ChannelItem();
					channelItem.setId(new Integer(comm.getNodeID()));
					channelItem.setName(comm.getName());
					channelItem.setOrderId(1);
					channelItem.setSelected(1);
					newlist.add(channelItem);
				}
				if (newlist.size()>0) {
					saveChannel();
				}
			}
		}
	}
	// 回调接口
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IndexFragment.CHANNELRESULT:
			// Only a result equal to CHANNELRESULT means the channels were edited; other results
			// leave the tabs unchanged.
			if (resultCode == IndexFragment.CHANNELRESULT) {
				newlist.clear();
                resetChangelView();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void resetChangelView() {
		// Reloads the stored channels first, so initView below builds from them.
		initColumnData();
		// The pager finds its pages by position, so the old channels' pages go before it is rebuilt.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (Fragment fragment : fragmentList) {
			transaction.remove(fragment);
		}
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state, and executePendingTransactions applies it now, before initView attaches a new
		// adapter.
		transaction.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		// Emptied so it holds only the pages the new adapter creates.
		fragmentList.clear();
		initView();
	}
    private void initColumnData(){
            newlist.clear();
            // Reads the user's channel list back from the database through ChannelManage.
            newlist = ChannelManage.getManage(new SQLHelper(getActivity())).getUserChannel();
    }
	/**
	 * 获取栏目接口
	 */
	private void initData() {
		// Cached under the URL plus "cacle"; the reply arrives in initDataNetOrNoCache with code
		// 1000.
		String getColumeUrl = Configs.getColumUrl;
		RequestNoDateCache(getColumeUrl,
				getColumeUrl + "cacle",
				1000);
	}
	/**更新栏目*/
	private void saveChannel() {
		if (newlist != null) {
			ChannelManage channelManage = ChannelManage.getManage(new SQLHelper(this.context));// 获取频道管理数据库管理器实例//删除重新添加
				channelManage.deleteAllChannel();
				channelManage.saveUserChannel(newlist);
		}
		// Message 20 makes mHandler run initView, rather than calling it straight from this
		// callback.
		Message message = new Message();
		message.what = 20;
		mHandler.sendMessage(message);
	}
@SuppressWarnings("deprecation")
private Handler mHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(context, "获取数据失败", 0).show();
			break;
		case 20:{
			initView();
		}
		break;
		default:
			break;
		}
		};
	};
	
	/***点击新闻栏目下方以下文字***/
	public void tosetGroderIndex(){
		// Checks the second tab, which also moves the pager there; it needs at least two channels.
		rg_nav_content.getChildAt(1).performClick();
	}
}
