/*
 * Shows a screen with a grid of column entries above a paged list of items, both fetched through
 * the base activity's request helpers and drawn on the main thread by a shared Handler. onCreate
 * reads the title from the launching Intent, wires the views and sends two requests. Replies come
 * back through the initData* callbacks; setData parses them into redommndRadioList for the grid or
 * smallRecommndHengTuList for the list, then a message to handler installs a fresh adapter.
 * Tapping a grid cell stores its position in positionto and fires a lookup whose reply picks which
 * list screen to open, while tapping a list row goes through typeJump, which picks a target from
 * the row's id, type and news attribute. Pull-to-refresh resets pageIndex to 1 and reloads, and
 * load-more asks for the next page and merges it after the rows already held.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.RecommandBannerAdapter;
import com.rentelix.jwzt.adapter.YangGuangViewAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.QuickScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Each reply arrives tagged with an integer code, and the parsed data is kept in fields so that
 * the Handler, which runs later, can read it.
 */
@SuppressLint("ValidFragment")
public class YangGuangZhengwuActivity extends BaseActivity implements View.OnClickListener {
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LinearLayout ll_;
    private int lvposition;
    private GridView gv_discover;
    private String typeid;
    private YangGuangViewAdapter YangGridViewAdapter;
    private MyListView lv_strip1;
    private PullToRefreshLayout scrollView;
    private QuickScrollView psv;
    /**
     * Grid entries from the manualList array of the code-110 reply; the grid click listener and
     * handler cases 10 and 11 index into it, and cells exist only once this list has been given to
     * an adapter.
     */
    private List<RecommendBean> redommndRadioList;
    private RecommandBannerAdapter rbAdapter;
    private FMApplication apps;
    /**
     * All list rows loaded so far, pages 1 to pageIndex in order; setData swaps in a new list
     * object for each page instead of changing this one.
     */
    private List<RecommendBean> smallRecommndHengTuList;
    private int currentItem;
    private String filename;
    /**
     * One-based page number put into the list URL; refresh sets it back to 1, load-more raises it
     * before asking, and setData reads it to decide how many earlier rows to keep.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, used both in the list URL and to work out where earlier pages end during a
     * merge.
     */
    private static final int pageSize = 20;
    private List<FrequencyBean> listfrequency;
    /**
     * Grid position of the last tapped cell, carried across the asynchronous lookup so handler
     * cases 10 and 11 know which entry to open.
     */
    private int positionto;
    private int indexPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yangguang_layout);
        // Extras are read before findView because findView writes filename into the title view.
        filename = getIntent().getStringExtra("findname");
        typeid = getIntent().getStringExtra("typeid");
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        apps = (FMApplication) YangGuangZhengwuActivity.this.getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // findView must run before initData, which puts a listener on lv_strip1 found there, and
        // both must run before the requests so the views exist when replies arrive.
        findView();
        initData();
        initrequestdata();
    }

    private void findView() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommand_guess)
                .showImageForEmptyUri(R.drawable.recommand_guess)
                .showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true).cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        scrollView = (PullToRefreshLayout) findViewById(R.id.home_recomm_scroller);
        // Pull and load-more gestures on this layout both go to MyListener, which drives paging.
        scrollView.setOnRefreshListener(new MyListener());
        psv = (QuickScrollView) findViewById(R.id.psv);
        lv_strip1 = (MyListView) findViewById(R.id.lv_strip1);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_findName = (TextView) findViewById(R.id.tv_findName);
        tv_findName.setText(filename);
        ImageView mSearchImg = (ImageView) findViewById(R.id.iv_search);
        // The search icon in the shared header layout is hidden on this screen.
        mSearchImg.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_discover = (GridView) findViewById(R.id.gv_discover);
        gv_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the request because the reply is handled later, in handler, which
                // needs to know which cell was tapped.
                positionto = position;
                showLoadingDialog(YangGuangZhengwuActivity.this, "", "");
                // Cache keys in this class are the request URL with "get" appended, so each URL
                // has its own cache entry.
                String cacheKey_img = Configs.getFindColumUrl
                        + redommndRadioList.get(position).getId() + "get";
                // The reply comes back through initDataNetOrNoCache with code
                // Configs.attr_find_twos, where its contents choose between two list screens.
                RequestNoDateCache(Configs.getFindColumUrl
                        + redommndRadioList.get(position).getId(), cacheKey_img,
                        Configs.attr_find_twos);
            }
        });
    }

    public void initData() {
        lv_strip1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one to one onto smallRecommndHengTuList, the same list the adapter was
                // built from.
                typeJump(smallRecommndHengTuList, position);
            }
        });
    }

    /**
     * Routes a tapped row by checking, in order, three fixed ids, then the type field, then the
     * news attribute, so a row whose id matches one of the ids never reaches the type checks.
     */
    private void typeJump(List<RecommendBean> list, int position) {
        // An empty or missing list makes the tap do nothing.
        if (IsNonEmptyUtils.isList(list)) {
            // The comparisons use the trimmed id, while the extras below carry getId() as
            // returned.
            String id = list.get(position).getId().trim();
            String newAttr = list.get(position).getNewsAttr();
            String type = list.get(position).getType();
            if (IsNonEmptyUtils.isString(id)) {
                if (id.equals("110")) { // 文博会
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            WenBoHuiDetailActivity.class);
                    intent.putExtra("findname", "文博会");
                    intent.putExtra("typeid", list.get(position).getId());
                    startActivity(intent);
                } else if (id.equals("1003")) { // 文化旅游
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            WenHualvyouActivity.class);
                    intent.putExtra("findname", "文化旅游");
                    intent.putExtra("typeid", list.get(position).getId());
                    startActivity(intent);

                } else if (id.equals("1000")) { // 阳光政务
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            YangGuangZhengwuActivity.class);
                    intent.putExtra("findname", "阳光政务");
                    intent.putExtra("typeid", list.get(position).getId());
                    startActivity(intent);
                } else if (type.equals("20")) {
                    // 签到
                    Intent intent = new Intent(YangGuangZhengwuActivity.this, SignH5Activity.class);
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("img", list.get(position).getPic());
                    startActivity(intent);
                }
                else if (type.equals("11")) {
                    Intent intent = new Intent(YangGuangZhengwuActivity.this, SignH5Activity.class);
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("img", list.get(position).getPic());
                    startActivity(intent);
                } else if (type.equals("10")) {
                    Intent intent = new Intent(YangGuangZhengwuActivity.this, SignH5Activity.class);
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("img", list.get(position).getPic());
                    startActivity(intent);
                } else if (type.equals("30")) {
                    // 互动直播
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            InteractLiveActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("img", list.get(position).getPic());
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            ZhangShangxinxiActivity.class);
                    intent.putExtra("typeid", list.get(position).getId());
                    intent.putExtra("findname", list.get(position).getTitle());
                    startActivity(intent);
                } else {
                    // Rows that match no id or type fall through to the news attribute: 0 opens
                    // the article view, 1 the video view, 2 the gallery view, and any other value
                    // opens nothing.
                    if (newAttr.equals("0")) {
                        Intent intentTuwen = new Intent(YangGuangZhengwuActivity.this,
                                ShowNewsDetailsActivity.class);
                        intentTuwen.putExtra("ids", list.get(position).getId());
                        intentTuwen.putExtra("bean", list.get(position));
                        startActivity(intentTuwen);
                    } else if (newAttr.equals("1")) {
                        Intent intentVideo = new Intent(YangGuangZhengwuActivity.this,
                                ShowNewsVideoActivity.class);
                        // The id is split on commas; the first part goes as nodeid and the second
                        // as newsid.
                        String[] ids = list.get(position).getId().split(",");
                        intentVideo.putExtra("bean", list.get(position));
                        intentVideo.putExtra("nodeid", ids[0]);
                        intentVideo.putExtra("newsid", ids[1]);
                        startActivity(intentVideo);
                    } else if (newAttr.equals("2")) {
                        Intent intentTuji = new Intent(YangGuangZhengwuActivity.this,
                                ShowNewsTujiActivity.class);
                        intentTuji.putExtra("ids", list.get(position).getId());
                        startActivity(intentTuji);
                    }
                }
            }
        }
    }

    /**
     * Sends both requests under a single loading dialog, which handler dismisses on whichever
     * message arrives first.
     */
    public void initrequestdata() {
        showLoadingDialog(YangGuangZhengwuActivity.this, "", "");
        // 选项栏
        String cacheKey_live = Configs.getYangGuangZhengwuFang + "get";
        RequestData(Configs.getYangGuangZhengwuFang, cacheKey_live, Configs.arrt_home_live);
        // 轮播图
        String listlibieoa = String.format(Configs.getYangGuangZhengwuLiebiao, pageIndex, pageSize);
        String cacheKey_xiao_hengtu = listlibieoa + "get";
        RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is paired with the page start in onResume under the same page name, so the
        // stats service can time each visit.
        StatService.onPause(this);
        StatService.onPageEnd(YangGuangZhengwuActivity.this, "YangGuangZhengwuActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(YangGuangZhengwuActivity.this, "YangGuangZhengwuActivity");
    }

    private void initMoreData() {
        // pageIndex is only raised when a network is present, so a tap without one leaves paging
        // where it was and just shows a toast.
        if (IsNonEmptyUtils.isNet(this)) {
            pageIndex++;
            showLoadingDialog(YangGuangZhengwuActivity.this, "", "");
            String listlibieoa = String
                    .format(Configs.getYangGuangZhengwuLiebiao, pageIndex, pageSize);
            String cacheKey_xiao_hengtu = listlibieoa + "get";
            RequestData(listlibieoa, cacheKey_xiao_hengtu, Configs.arrt_hengtu);
        } else {
            UserToast.toSetToast(YangGuangZhengwuActivity.this,
                    YangGuangZhengwuActivity.this.getResources().getString(R.string.noNetWork));
        }

    }

    @Override
    protected void initDataOnSuccess(String result, int code) {
        setData(result, code);
    }

    /**
     * Handles code 110 (grid entries) and code 140 (list rows); other codes are ignored here.
     */
    private void setData(String result, int code) {
        switch (code) {
            // 选项栏
            case 110:
                JSONArray arry_lanmu = JSONObject.parseObject(result).getJSONArray("manualList");
                redommndRadioList = JSON.parseArray(arry_lanmu.toJSONString(), RecommendBean.class);
                // With an empty grid list no message is sent, so the grid keeps its previous
                // adapter and this reply does not dismiss the loading dialog.
                if (IsNonEmptyUtils.isList(redommndRadioList)) {
                    handler.sendEmptyMessage(3);
                }
                break;
            // 轮播图
            case 140:
                JSONArray arry_liebiao = JSONObject.parseObject(result).getJSONArray("manualList");
                List<RecommendBean> page = JSON.parseArray(arry_liebiao.toJSONString(),
                        RecommendBean.class);
                // An empty page leaves the held rows as they were, though pageIndex has already
                // moved on.
                if (IsNonEmptyUtils.isList(page)) {
                    // A later page goes after the rows of the pages before it. A second copy of
                    // the same page (cache, then network) takes the place of the first.
                    if (pageIndex > 1 && smallRecommndHengTuList != null) {
                        // Example: with pageIndex 3 and 40 rows held from pages 1 and 2, min(40,
                        // 40) keeps all 40 and the new 20 follow for 60; if page 3 then arrives
                        // again, min(60, 40) keeps only the first 40, so the copy replaces the
                        // earlier page 3 rather than doubling it.
                        page.addAll(0, smallRecommndHengTuList.subList(0,
                                Math.min(smallRecommndHengTuList.size(), (pageIndex - 1) * pageSize)));
                    }
                    // With pageIndex 1 the page stands alone, which is how refresh drops rows from
                    // later pages.
                    smallRecommndHengTuList = page;
                    handler.sendEmptyMessage(1);
                }
                break;
        }

    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // Reset before reloading so the list request and the later merge in setData both treat
            // the reply as the first page.
            pageIndex = 1;
            initrequestdata();

            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // The next page is requested only after a two-second delay.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initMoreData();
                    // The load-more indicator closes as soon as the request is sent, before its
                    // reply comes back.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);

        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
        // Any failed request, whatever its code, shows the same failure toast through message 100.
        handler.sendEmptyMessageDelayed(100, 0);
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        // The network reply goes through setData again, replacing what a cached reply may already
        // have filled in.
        setData(result, code);
        if (code == Configs.attr_frequency) {
            // The whole reply is parsed as a plain array here, unlike the manualList object
            // handled in setData.
            listfrequency = JSON.parseArray(result, FrequencyBean.class);
            if (IsNonEmptyUtils.isList(listfrequency)) {
                handler.sendEmptyMessage(12);
            }
        }
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // A non-empty list in the reply opens FindListActivity, and an empty or unparsable one
        // opens NewsListActivity, both for the cell at positionto.
        if (code == Configs.attr_find_twos) {
            List<FindListBean> findList = JSON.parseArray(result, FindListBean.class);
            if (findList != null && findList.size() > 0) {
                handler.sendEmptyMessage(10);
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, and all
     * adapter and screen changes from replies run through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including what values with no case below, so any reply at
            // least closes the loading dialog.
            dismisLoadingDialog();
            switch (msg.what) {
                // 设置滚动图
                case 1:
                    // A new adapter is built over the whole merged list each time, so earlier
                    // pages are drawn again along with the new one.
                    rbAdapter = new RecommandBannerAdapter(YangGuangZhengwuActivity.this,
                            smallRecommndHengTuList);
                    lv_strip1.setAdapter(rbAdapter);
                    break;
                // 选项栏
                case 3:
                    YangGridViewAdapter = new YangGuangViewAdapter(YangGuangZhengwuActivity.this,
                            redommndRadioList);
                    gv_discover.setAdapter(YangGridViewAdapter);
                    break;
                case 10:
                    // Reads the entry saved by the last grid tap; a later tap before this reply
                    // would change which entry opens.
                    Intent intent = new Intent(YangGuangZhengwuActivity.this,
                            FindListActivity.class);
                    intent.putExtra("findname", redommndRadioList.get(positionto).getTitle());
                    intent.putExtra("typeid", redommndRadioList.get(positionto).getId());
                    startActivity(intent);
                    break;
                case 11:
                    Intent intents = new Intent(YangGuangZhengwuActivity.this,
                            NewsListActivity.class);
                    intents.putExtra("findname", redommndRadioList.get(positionto).getTitle());
                    intents.putExtra("typeid", redommndRadioList.get(positionto).getId());
                    startActivity(intents);
                    break;
                // Message 100 comes only from initDataOnFailure.
                case 100:
                    UserToast.toSetToast(YangGuangZhengwuActivity.this, "数据加载失败");
                    break;
            }
        }
    };
}
