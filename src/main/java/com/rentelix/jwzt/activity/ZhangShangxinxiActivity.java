/*
 * Shows a screen of swipeable channel tabs for one category, whose id and title arrive as intent
 * extras. On start it requests the category's channel list over the network. The base activity's
 * callbacks hand back JSON, which is parsed into FindListBean entries, filtered by name and turned
 * into ChannelItem objects in newlist. A Handler message then builds one RadioButton tab per
 * channel and a ViewPager whose adapter makes one fragment per channel. Tabs and pages stay in
 * step through two listeners: a swipe clicks the matching tab, and checking a tab moves the
 * indicator, selects the page and scrolls the tab strip.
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
import com.rentelix.jwzt.fragment.RecommandDetailFragment;
import com.rentelix.jwzt.fragment.ZhangShangFragment;
import com.rentelix.jwzt.topnewgrid.ChannelItem;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ZhangShangxinxiActivity extends BaseNobackFragmentActivity implements View.OnClickListener {

    private LayoutInflater mInflater;
    private RelativeLayout rl_nav;
    /**
     * Collects every fragment the adapter's getItem creates, in the order they are created.
     */
    private List<Fragment> fragmentList;
    private SyncHorizontalScrollView mHsv;
    private TabFragmentPagerAdapter mAdapter;
    private ImageView iv_back, iv_nav_indicator, iv_nav_left, iv_nav_right;
    private TextView tv_findName;
    private String titleName, typeid;
    private ViewPager mViewPager;
    /**
     * Channels parsed from the latest server response; each response replaces the whole list.
     */
    private List<FindListBean> findList;
    private RadioGroup rg_nav_content;
    /**
     * Width in pixels given to each tab, set in initView from the screen width; tabs and indicator
     * are drawn 10 pixels wider than this.
     */
    private int indicatorWidth;
    /**
     * Each screen's own channels; onCreate starts it empty.
     */
    private List<ChannelItem> newlist;
    /**
     * Left edge in pixels where the indicator's last animation ended; the next animation starts
     * here so the indicator slides from tab to tab.
     */
    private int currentIndicatorLeft = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhangshangxinxi_activity);
        findList = new ArrayList<>();
        titleName = getIntent().getStringExtra("findname");
        typeid = getIntent().getStringExtra("typeid");
        newlist = new ArrayList<>();
        fragmentList = new ArrayList<Fragment>();
        findView();
        // Must run after findView, because it registers listeners on mViewPager and
        // rg_nav_content, which findView looks up.
        setListener();
        // 没有缓存数据
        initDateNoDataCache();
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        if (this != null)
            getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Up to five tabs share the full screen width; with more, each gets a fifth and the strip
        // scrolls. On a 1080-pixel screen, 3 channels give 360 and 8 give 216; an empty list also
        // takes the fifth, so there is no division by zero.
        if (newlist.size() > 0 && newlist.size() <= 5) {
            indicatorWidth = dm.widthPixels / newlist.size();
        } else {
            indicatorWidth = dm.widthPixels / 5;
        }
        /******设置指示器长度******/
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth + 10;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        /******设置滚动视图所需的参数******/
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);

        // Must be set before initNavigationHSV, which inflates each tab with it.
        mInflater = LayoutInflater.from(this);
        // 初始化页卡标题
        initNavigationHSV();
        // 设置ViewPage相关参数
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(5);
        // Clicking the first tab checks it. That runs the checked-change listener, which sizes the
        // tab text, places the indicator and shows page 0.
        rg_nav_content.getChildAt(0).performClick();
        rg_nav_content.getChildAt(0).requestFocus();
    }

    /**
     * 添加页卡标题
     */
    private void initNavigationHSV() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/msyh.ttf");
        // Clearing first means a repeat call replaces the tabs instead of adding to them.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < newlist.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.zhang_radiogroupindex_item, null);
            rb.setTypeface(tf);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // 1080*1812 分辨率使用较小字号
            if (width == 1080 && height == 1812) {
                rb.setTextSize((float) 10);
            } else {
                rb.setTextSize((float) 12);
            }
            // The first tab starts larger. Once a tab is checked, the listener in setListener
            // resets all sizes to 16 for the checked tab and 14 for the others.
            if (i == 0) {
                rb.setTextSize((float) 14);
            }
            // The id equals the tab's index. The checked-change listener relies on this to use
            // checkedId directly as both child index and page number.
            rb.setId(i);
            rb.setText(newlist.get(i).getName());
            // Each tab is as wide as the indicator, so the indicator covers exactly one tab.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth + 10, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    /**
     * Pages map one to one onto newlist, so tabs, pages and channels share the same positions.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        // 管理Fragment的适配器

        public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // 根据所选择点击的Item进行来获取相应的fragment
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The channel named 推荐 gets a RecommandDetailFragment. Every other channel gets a
            // ZhangShangFragment given its id as a string, for example id 12 as "12".
            if (newlist.get(position).getName().equals("推荐")) {
                fragment = new RecommandDetailFragment(ZhangShangxinxiActivity.this);
                fragmentList.add(fragment);
            } else {
                fragment = new ZhangShangFragment(ZhangShangxinxiActivity.this, newlist.get(position).getId() + "");
                fragmentList.add(fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return newlist.size();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends this page's Baidu statistics record under the activity's name; onResume starts it
        // under the same name.
        StatService.onPause(this);
        StatService.onPageEnd(this, "ZhangShangxinxiActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, "ZhangShangxinxiActivity");
    }

    /**
     * 没有缓存数据
     */
    private void initDateNoDataCache() {
        // Without a network only a toast is shown, and no tabs are built.
        if (IsNonEmptyUtils.isNet(this)) {
            // The URL is the column address followed by the category id, and the cache key is that
            // same text ending in get. attr_find_twos tags the response so the callbacks can tell
            // it apart.
            String cacheKey_img = Configs.getFindColumUrl + typeid + "get";
            RequestNoDateCache(Configs.getFindColumUrl + typeid, cacheKey_img, Configs.attr_find_twos);
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_findName = (TextView) findViewById(R.id.tv_findName);
        tv_findName.setText(titleName);
        iv_back.setOnClickListener(this);

        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager_1);

        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        // The search icon is hidden on this screen.
        iv_search.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchActivity.class);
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

    @Override
    protected void initDataOnSuccess(String result, int code) {
        // Both success callbacks go through setData.
        setData(result, code);
    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    private void setData(String result, int code) {
        // Only checks that the response holds at least one channel. A non-empty list sends message
        // 10, which builds tabs from whatever newlist already holds. A null or empty list sends 11
        // to close the loading dialog.
        if (code == Configs.attr_find_twos) {
            findList = JSON.parseArray(result, FindListBean.class);

            if (findList == null || findList.size() <= 0) {
                mHandler.sendEmptyMessage(11);
                return;
            } else {
                mHandler.sendEmptyMessage(10);
            }
        }
    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result, code);
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        if (code == Configs.attr_find_twos) {
            findList = JSON.parseArray(result, FindListBean.class);
            // 移除不需要显示的栏目,移除后重新检查同一位置
            for (int i = 0; findList != null && i < findList.size(); i++) {
                if (findList.get(i).getName().contains("手工")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("口才")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("唱歌")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("摄影")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("图说文博")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("关于我们")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("文博情")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("媒体报道")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("散文")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("小说")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("诗歌")) {
                    findList.remove(i--);
                    continue;
                }
                if (findList.get(i).getName().contains("丝路")) {
                    findList.remove(i--);
                    continue;
                }
            }

            // Each remaining channel becomes a ChannelItem keyed by its node id. Every item gets
            // order 1 and is marked selected.
            if (findList != null && findList.size() > 0) {
                // findList有数据后
                for (FindListBean comm : findList) {
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setId(new Integer(comm.getNodeID()));
                    channelItem.setName(comm.getName());
                    channelItem.setOrderId(1);
                    channelItem.setSelected(1);
                    // Items are appended without clearing newlist, so a later response adds to the
                    // channels an earlier one produced.
                    newlist.add(channelItem);
                }
                mHandler.sendEmptyMessage(10);
            } else {
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * Created with the default constructor while the activity is being built, so it handles
     * messages on the main thread and may change views. Message 10 builds tabs and pages, 11
     * closes the loading dialog, and 40 shows msg.obj's text in an image toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    initView();
                    break;

                case 11:
                    dismisLoadingDialog();
                    break;

                case 40:
                    // Message 40 must carry a non-null obj, since its text is read with toString.
                    UserToast.showImageToast(ZhangShangxinxiActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages and tabs can differ in number before the tabs are built, so the tab is
                // clicked only if it exists.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group passes -1, and getChildAt returns null for it, so nothing
                // happens. Otherwise checkedId is a valid child index because ids equal indexes.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    for (int i = 0; i < newlist.size(); i++) {
                        RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
                        rb.setTextSize(i == checkedId ? 16 : 14);
                    }
                    // 将指示器移动到点击的标签的位置
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // Fill-after keeps the indicator drawn at its end point, but its real layout
                    // position never moves. That is why the start point is tracked in
                    // currentIndicatorLeft instead of being read from the view.
                    animation.setFillAfter(true);

                    iv_nav_indicator.startAnimation(animation);
                    // This fires onPageSelected, which clicks this same tab. The tab is already
                    // checked, so the click changes nothing and the two listeners do not call each
                    // other again.
                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    View second = rg_nav_content.getChildAt(1);
                    // For the third tab onward, the strip scrolls so the tab before the chosen one
                    // stays visible. With 226-pixel tabs, tab 3 starts at 678 and the second tab
                    // at 226, so the target is 452. For tabs 0 and 1 the target is 0 minus the
                    // second tab's left, a negative value.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - (second != null ? second.getLeft() : 0), 0);
                }
            }
        });
    }
}
