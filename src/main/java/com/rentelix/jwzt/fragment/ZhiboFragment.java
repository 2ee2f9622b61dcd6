/*
 * Builds a live-streaming tab screen whose tab set depends on column data fetched through the
 * request helper inherited from BaseFragment. onCreateView inflates the layout and calls initdata.
 * The success and cache callbacks parse the JSON into ColumeBean objects and post message 10
 * (non-empty list) or 11 (no usable list) to the handler. The handler picks two or three tab
 * titles and sets isThird, then runs findViewById, initView and setListener in that order, because
 * each step uses views or titles the previous one set. A radio-button strip and a ViewPager stay
 * in step through two listeners, with an image indicator animated under the checked tab.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.ColumeBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment" ,"HandlerLeak"})
public class ZhiboFragment extends BaseFragment {
    public final String ARGUMENTS_NAME = "arg";
    private View view;
    public String[] tabTitle ;
    private TabFragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private ImageView iv_nav_indicator;
    private LayoutInflater mInflater;
    // Width in pixels of each tab button and of the indicator: screen width divided by the number
    // of tabs.
    private int indicatorWidth;
    private int clickPositionAfter;

    // Left edge in pixels where the indicator last stopped; each animation starts here, so it must
    // be updated after every move.
    private int currentIndicatorLeft = 0;
    private Context context;
    List<ColumeBean> array;
    List<Fragment> fragmentList;
    // True when the second column's ifShow is "1"; it selects three tabs and changes which
    // fragment the adapter places at positions 1 and 2.
    private boolean isThird;


    public ZhiboFragment() {
        super();
    }

    // Keeps the given context for font loading and the child fragments; when the no-argument
    // constructor is used, onCreateView falls back to the activity.
    public ZhiboFragment(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zhibos_fragment, container, false);
        if (context == null) {
            context = getActivity();
        }

        // A fresh list for each view creation; the adapter appends every page fragment it builds.
        fragmentList = new ArrayList<Fragment>();
        initdata();

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();

        // Baidu statistics page tracking; onPause and onResume are paired so each visit is timed.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    // Starts the asynchronous column request; results arrive in initDataOnSuccess or
    // initDataNetOrNoCache, which post to the handler, so no views are built here.
    public void initdata() {
        String cacheKey_img = Configs.getColume;
        RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.recommendToProgramListCode);


    }

    // Only usable after the handler has built the views; before that mViewPager is still null.
    public void setFirstFragmentSelected() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initDataOnSuccess(String result, int configCode) {

        // An empty response leaves the screen unbuilt, because nothing is posted to the handler.
        if (!result.equals("")) {
            array = JSONArray.parseArray(result, ColumeBean.class);
            if (IsNonEmptyUtils.isList(array)) {
                handler.sendEmptyMessage(10);
            } else {
                handler.sendEmptyMessage(11);
            }

        }
    }


    @Override
    protected void initDataOnStart(String cacheDate, int configCode) {

    }

    @Override
    protected void initDataOnFailure(String cacheData, int configCode) {
    }

    @Override
    protected void initDataNetOnFinish(String result, int configCode) {


    }

    private Handler handler = new Handler() {
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has left its activity; initNavigationHSV
            // calls getActivity() without its own check.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {

                case 10:
                    // One column gives two tabs. With two or more columns, the third tab "卫视直播" is added
                    // only when the second column's ifShow is "1".
                    if (array.size() == 1) {
                        isThird = false;
                        tabTitle = new String[]{
                                "直播敦煌",
                                "互动直播"};

                    } else {
                        if (array.get(1).getIfShow().equals("1")){
                            isThird = true;
                            tabTitle = new String[]{
                                    "直播敦煌",
                                    "卫视直播",
                                    "互动直播"};
                        }else{
                            isThird = false;
                            tabTitle = new String[]{
                                    "直播敦煌",
                                    "互动直播"};
                        }
                    }
                    // findViewById must run first because initView and setListener use the views
                    // it assigns.
                    findViewById();
                    initView();
                    setListener();
                    break;
                // With no usable column list, the two-tab layout without "卫视直播" is shown.
                case 11:
                    isThird = false;
                    tabTitle = new String[]{
                            "直播敦煌",
                            "互动直播"};
                    findViewById();
                    initView();
                    setListener();
                    break;
            }
        }
    };

    @Override
    protected void initDataNetOrNoCache(String cacheData, int configCode) {
        // Mirrors initDataOnSuccess for cached or fallback data: an empty string does nothing,
        // otherwise message 10 or 11 is posted.
        if (!cacheData.equals("")) {
            array = JSONArray.parseArray(cacheData, ColumeBean.class);
            if (IsNonEmptyUtils.isList(array)) {
                handler.sendEmptyMessage(10);
            } else {
                handler.sendEmptyMessage(11);
            }

        }
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // Guards against a page being selected before the radio strip is built, or when
                // the strip has fewer buttons than pages.
                if (rg_nav_content == null || rg_nav_content.getChildCount() <= position) {
                    return;
                }
                ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                mViewPager.requestFocus();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids were set to their index in initNavigationHSV, so checkedId is also
                // the tab index and the page index.
                clickPositionAfter = checkedId;
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    for (int i = 0; i < tabTitle.length; i++) {
                        RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
                        // The checked tab gets 18sp and the others 16sp; the 14sp size that
                        // initNavigationHSV uses on a 1080x1812 screen is not reapplied here.
                        rb.setTextSize(i == checkedId ? 18 : 16);

                    }
                    // Slides the indicator from where it last stopped to the checked button's left
                    // edge; for example, with three 360px tabs, going from tab 0 to tab 2 animates
                    // from 0 to 720.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());

                    animation.setDuration(100);

                    // Keeps the indicator drawn at the end position while the view itself stays
                    // put, so currentIndicatorLeft must carry the offset into the next animation.
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);

                    mViewPager.setCurrentItem(checkedId);

                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();


                }
            }
        });
    }

    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // For example, 1080 pixels over three tabs gives 360 each; if getActivity() is null, dm
        // stays zeroed and the width becomes 0.
        indicatorWidth = dm.widthPixels / tabTitle.length;

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());

        mInflater = LayoutInflater.from(getActivity());
        initNavigationHSV();
        mAdapter = new TabFragmentPagerAdapter(getFragmentManager());

        // Together with the offscreen limit of 5 set next, every page of the two or three tabs
        // stays alive once it has been built.
        mViewPager.setAdapter(mAdapter);

        //设置ViewPager的最大缓存页面
        mViewPager.setOffscreenPageLimit(5);
        // The first button is clicked before setListener attaches the checked-change listener, so
        // this selection neither animates the indicator nor moves the pager; the pager starts on
        // page 0 anyway.
        rg_nav_content.getChildAt(0).performClick();
        rg_nav_content.getChildAt(0).requestFocus();
    }

    /**
     * 初始化HorizontalScrollView
     */
    private void initNavigationHSV() {
        // The font is loaded once and shared by every button; the strip is cleared first so a
        // second handler run does not duplicate buttons.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/msyh.ttf");
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.zhibo_radiogroupindex_item, null);
            rb.setTypeface(tf);//设置字体
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Screens measuring exactly 1080x1812 get 14sp labels and all others get 16sp; the
            // first tab is then raised to 18sp to match its initial checked state.
            if(screenWidth==1080&&screenHeight==1812){
                rb.setTextSize(14);
            }else{
                rb.setTextSize(16);
            }
            if (i==0){
                rb.setTextSize(18);
            }
            // The id equals the index, which onCheckedChanged relies on to map a checked id to
            // both a child of the group and a page.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            rb.setOnClickListener(ClickListener);
            // Each button is exactly one indicator width wide, so button i's left edge sits at i
            // times indicatorWidth.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    // Builds pages on demand in tabTitle order: page 0 is ZhiboRenteLixFrgment, then
    // WeiShiZhibosFrgment and ActivityDetailFragment when isThird is set, otherwise
    // ActivityDetailFragment alone at position 1.
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            // Any position outside the switch cases returns null.
            Fragment fragment = null;

            switch (position) {

                case 0:
                    fragment = new ZhiboRenteLixFrgment(context);
                    fragmentList.add(fragment);
                    break;
                case 1:
                    if (isThird) {
                        fragment = new WeiShiZhibosFrgment(context);
                        fragmentList.add(fragment);
                    } else {

                        fragment = new ActivityDetailFragment(context);
                        fragmentList.add(fragment);
                    }
                    break;
                case 2:
                    if (isThird) {
                        fragment = new ActivityDetailFragment(context);
                        fragmentList.add(fragment);
                    } else {
                        fragment = new WeiShiZhibosFrgment(context);
                        fragmentList.add(fragment);
                    }
                    break;

                default:
                    break;

            }
            return fragment;
        }


        @Override
        public int getCount() {
            // The page count follows the current titles, either two or three.
            return tabTitle.length;
        }

    }

    /**
     * 初始化组件
     */
    private void findViewById() {
        rl_nav = (RelativeLayout) view.findViewById(R.id.rl_navss);
        mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsvss);
        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_contentss);
        iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicatorss);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager_1ss);
    }

    /**
     * HorizontalScrollView item的监听事件
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };
}
