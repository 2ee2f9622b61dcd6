/*
 * Shows the second-level sub-columns of one first-level column as a scrollable tab bar above a
 * ViewPager of news fragments. onCreate reads the column name and id from the Intent, binds views
 * and listeners, then requests the sub-column list when the network is up. The base-class data
 * callbacks parse the JSON, drop four excluded sub-columns and post message 10. On the main
 * thread, message 10 makes initView size the indicator, inflate one RadioButton per channel and
 * attach the pager adapter. Tabs and pages stay in step: selecting a page clicks its tab, and
 * checking a tab moves the pager, animates the indicator and scrolls the bar.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseNobackFragmentActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.fragment.NewsListFragment;
import com.rentelix.jwzt.fragment.RecommandDetailFragment;
import com.rentelix.jwzt.topnewgrid.ChannelItem;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 佛W发现资讯界 面
 * 
 */
public class FindListActivity extends BaseNobackFragmentActivity implements
		View.OnClickListener {
	private ImageView iv_back,iv_nav_left,iv_nav_right;
	private RelativeLayout rl_nav;
	/**
	 * Left pixel of the last selected tab, used as the start point of the next indicator
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	// 横向滚动导航栏
	private SyncHorizontalScrollView mHsv;
	// 新闻类型导航栏
	private List<ChannelItem> newlist;
	// 类型导航
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	/**
	 * Width of the indicator and also of every tab button.
	 */
	private int indicatorWidth;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private LayoutInflater mInflater;
	private List<Fragment> fragmentList;
	private TextView tv_findName;//名称
	private List<FindListBean> findList;//二级子类目bean
	private String titleName,typeid;//一级栏目名称
	/**
	 * Message 10 builds the tabs and pager, 11 means no sub-columns were left after filtering, and
	 * 40 shows msg.obj's text as an image toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				initView();
				break;
			case 11:
				// 没有获取到二级栏目数据
				dismisLoadingDialog();
				break;
			case 40:
				UserToast.showImageToast(FindListActivity.this,msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	public FindListActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findlist_activity);
		findList = new ArrayList<FindListBean>();
		titleName = getIntent().getStringExtra("findname");//一级栏目名称
		typeid = getIntent().getStringExtra("typeid");//一级栏目id
		// Each screen starts its own newlist empty before channels are added.
		newlist = new ArrayList<ChannelItem>();
		fragmentList = new ArrayList<Fragment>();
		findView();
		setListener();
		// Loading is asynchronous, so the tabs are built later, when the result callback posts
		// message 10.
		initDateNoDataCache();
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		if (this != null)
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Up to five channels share the screen width evenly; more get a sixth each so the bar
		// scrolls. For example, on a 1080 px screen 3 channels give 360 px and 8 channels give 180
		// px.
		if (newlist.size() > 0 && newlist.size() <= 5)
			indicatorWidth = dm.widthPixels / newlist.size();
		else
			indicatorWidth = dm.widthPixels / 6;

		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = LayoutInflater.from(this);
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(5);
		// Clicking the first button checks it, which runs onCheckedChanged to select page 0 and
		// place the indicator; this needs at least one tab to exist.
		rg_nav_content.getChildAt(0).performClick();
		rg_nav_content.getChildAt(0).requestFocus();
	}

	// 初始化 顶部tab，动态添加菜单
	private void initNavigationHSV() {
		// 创建字体
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/msyh.ttf");
		// Clearing first keeps a repeated build from adding duplicate buttons.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < newlist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroupindex_item, null);
			rb.setTypeface(tf);
			// 获取屏幕窗口
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// 获取窗口的高度
			int height = dm.heightPixels;
			// Only an exact 1080x1812 screen gets size 10, and the first tab is set to 14. The
			// check listener later resets all sizes to 16 or 18.
			if (width == 1080 && height == 1812) {
				rb.setTextSize(10);
			} else {
				rb.setTextSize(12);
			}
			if (i == 0) {
				rb.setTextSize(14);
			}
			// The view id equals the list index, so onCheckedChanged can use the checked id
			// directly as both child index and page index.
			rb.setId(i);
			rb.setText(newlist.get(i).getName());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			rg_nav_content.addView(rb);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same name in onResume and onPause so the
		// statistics service can pair them.
		StatService.onPageStart(this, "FindListActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "FindListActivity");
	}

	// 无数据缓存的
	private void initDateNoDataCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			// The cache key is the request URL with "get" appended, and attr_find_twos tags the
			// response so the callbacks can recognize it.
			String cacheKey_img = Configs.getFindColumUrl + typeid + "get";
			RequestNoDateCache(Configs.getFindColumUrl + typeid, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			// Without a network connection no request is made and the tab bar stays empty.
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}

	}

	private void findView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText(titleName);
		iv_back.setOnClickListener(this);
		rl_nav = (RelativeLayout)findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);
		((ImageView) findViewById(R.id.iv_search)).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_search:// 搜索
			Intent intent = new Intent(FindListActivity.this,SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter{
    	public TabFragmentPagerAdapter(FragmentManager fm) {
    		super(fm);
    	}
    	/**
    	 * A channel named "推荐" gets a RecommandDetailFragment; any other channel gets a
    	 * NewsListFragment keyed by its id as a string. Each created fragment is also appended to
    	 * fragmentList.
    	 */
    	public Fragment getItem(int position) {
    	if(newlist.get(position).getName().equals("推荐")){
    			RecommandDetailFragment newsFragment = new RecommandDetailFragment(FindListActivity.this);
    			fragmentList.add(newsFragment);
    			return newsFragment;
    		}else{
    			NewsListFragment newsFragment = new NewsListFragment(FindListActivity.this,newlist.get(position).getId()+"");
    			fragmentList.add(newsFragment);
    			return newsFragment;
    		}
    	}
    	@Override
		public int getCount() {
			return newlist.size();
		}
    }

	@Override
	protected void initDataOnStart(String result, int code) {
	}
	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.attr_find_twos) {
			// Removing while iterating shifts later items left, so i-- makes the loop recheck the
			// same index. For example, [A, 手工x, 口才y, B] removes index 1 twice and ends as [A, B].
			findList = JSON.parseArray(result, FindListBean.class);
			// 去掉手工、口才、唱歌、摄影这几个子栏目
			for (int i = 0; i < findList.size(); i++) {
				String name = findList.get(i).getName();
				if (name.contains("手工") || name.contains("口才")
						|| name.contains("唱歌") || name.contains("摄影")) {
					findList.remove(i);
					i--;
				}
			}
			// If nothing is left after filtering, message 11 only dismisses the loading dialog and
			// no tabs are built.
			if (findList != null && findList.size() > 0) {
				for (FindListBean comm : findList) {
					ChannelItem channelItem = new ChannelItem();
					// The node id becomes the channel id that getItem passes to NewsListFragment.
					channelItem.setId(new Integer(comm.getNodeID()));
					channelItem.setName(comm.getName());
					// Every channel gets the same order and selected flag of 1.
					channelItem.setOrderId(1);
					channelItem.setSelected(1);
					newlist.add(channelItem);
				}
				// The handler message moves the view building onto the main thread.
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Parses and filters like initDataNetOrNoCache and sends the same messages, but adds no
	 * ChannelItems to newlist. initDataOnSuccess and initDataNetOnFinish call it.
	 */
	private void setData(String result, int code) {
		if (code == Configs.attr_find_twos) {
			findList = JSON.parseArray(result, FindListBean.class);
			// 去掉手工、口才、唱歌、摄影这几个子栏目
			for (int i = 0; i < findList.size(); i++) {
				String name = findList.get(i).getName();
				if (name.contains("手工") || name.contains("口才")
						|| name.contains("唱歌") || name.contains("摄影")) {
					findList.remove(i);
					i--;
				}
			}
			if (findList != null && findList.size() > 0) {
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(11);
			}
		}

	}

	private void setListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicking the matching tab keeps the bar in step when the user swipes pages. The
				// child-count check skips positions that have no tab.
				if(rg_nav_content != null ){
					if(rg_nav_content.getChildCount() > position){
						((RadioButton)rg_nav_content.getChildAt(position)).performClick();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// The checked id doubles as the child index, because initNavigationHSV set each
				// button's id to its position.
				if (rg_nav_content.getChildAt(id) != null) {
					for (int i = 0; i < newlist.size(); i++) {
						RadioButton rb2 = (RadioButton) rg_nav_content
								.getChildAt(i);
						// The selected tab is drawn at 18 and the rest at 16.
						if (i == id) {
							rb2.setTextSize(18);
						} else {
							rb2.setTextSize(16);
						}
					}
					// Slides horizontally from the previous tab's left edge to the new tab's left
					// edge. setFillAfter keeps the indicator at the end point because the
					// animation does not move the view itself.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(id))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					// 动画执行的 时间
					animation.setDuration(100);
					// true表示图片停在动画结束位置
					animation.setFillAfter(true);
					// 滑动下标每执行一次动画 移动到选中项的位置
					iv_nav_indicator.startAnimation(animation);
					// When this runs from onPageSelected, the pager is already on this page.
					mViewPager.setCurrentItem(id);
					// Updated after the animation starts, so the next animation begins where this
					// one ends.
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(id)).getLeft();
					RadioButton second = (RadioButton) rg_nav_content.getChildAt(1);
					// For tabs beyond index 1, the target is the selected tab's left minus the
					// second tab's left, which leaves one tab visible before the selection. With
					// 180 px tabs and id 4, that is 720 - 180 = 540. For ids 0 and 1 the value is
					// zero or negative, which aims at the start of the bar.
					int Width = ((id > 1) ? ((RadioButton) rg_nav_content
							.getChildAt(id)).getLeft() : 0)
							- (second != null ? second.getLeft() : 0);// 动态计算mHsv应该滚动到得位置
					mHsv.smoothScrollTo(Width, 0);
				}
			}
		});

	}
}
