/*
 * Shows a paged list of news items for the node id passed in the launch intent. Each page comes
 * from the inherited RequestData call tagged Configs.ActivitiesAttr. setData parses the JSON array
 * into MainJsonBean objects and posts to mHandler, which either builds the adapter or appends to
 * it. The shared pageIndex field decides whether a response replaces the list or extends it:
 * pull-to-refresh resets it to 1, load-more increments it before requesting, and a failed request
 * rolls it back. Tapping a row opens a web page when the item has a jump URL, otherwise a detail
 * screen chosen by its newsAttr.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.PengyouBannerAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.upload.old.LEditActivity;
import com.rentelix.jwzt.view.CustomProgressDialog;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PengyouActivity extends BaseActivity {

    private MyListView lv_newlist;
    /**
     * Backs the adapter and the row-click handler, which indexes it by list position; replaced
     * when page 1 arrives and extended by later pages.
     */
    private List<MainJsonBean> newList;
    /**
     * Holds only the most recently parsed later page until mHandler case 2 appends it to newList.
     */
    private List<MainJsonBean> newListMore;
    private FMApplication application;
    private LoginResultBean loginbean;
    private PengyouBannerAdapter rbAdapter;
    private PullToRefreshLayout scrollView;
    private ImageView iv_back;

    /**
     * One-based page number put into the request URL; setData treats 1 as a fresh list and
     * anything higher as an append.
     */
    private int pageIndex = 1;
    /**
     * Also sets the scroll position after an append, so it must match the page size the server is
     * asked for.
     */
    private static final int pageSize = 20;

    private String titleName;
    private String nodeid;

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        StatService.onPageEnd(this, "NewsListActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, "NewsListActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);
        this.application = (FMApplication) getApplication();
        this.loginbean = this.application.getLoginResultBean();
        // These extras supply the header title and the node id used in every list request, and
        // both are forwarded unchanged to LEditActivity.
        titleName = getIntent().getStringExtra("findname");
        nodeid = getIntent().getStringExtra("typeid");
        findView();
        newList = new ArrayList<MainJsonBean>();
        newListMore = new ArrayList<MainJsonBean>();

        initDefaultData();
    }

    CustomProgressDialog progressDialogs;

    private void initView() {

    }

    private void initDefaultData() {
        // Fills the format string with node id, page and size, and the cache key adds "get" to the
        // URL, so each page is cached on its own.
        String url = String.format(Configs.getNewsList, nodeid, pageIndex, pageSize);
        String cacheKey_img = url + "get";
        System.out.println("cacheKey_img" + cacheKey_img);
        RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
    }

    /**
     * Sends the same request as initDefaultData; the caller must already have advanced pageIndex
     * or the current page is fetched again.
     */
    private void initMoreData() {
        String url = String.format(Configs.getNewsList, nodeid, pageIndex, pageSize);
        String cacheKey_img = url + "get";
        RequestData(url, cacheKey_img, Configs.ActivitiesAttr);
    }

    private void findView() {
        lv_newlist = (MyListView) findViewById(R.id.lv_newlist);
        scrollView = (PullToRefreshLayout) findViewById(R.id.home_activity_scroller);
        scrollView.setOnRefreshListener(new MyListener());

        iv_back = ((ImageView) findViewById(R.id.iv_back));
        ImageView biaos = (ImageView) findViewById(R.id.baoliao);
        biaos.setVisibility(View.VISIBLE);
        biaos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PengyouActivity.this, LEditActivity.class);
                intent.putExtra("findname", titleName);
                intent.putExtra("typeid", nodeid);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_findName = (TextView) findViewById(R.id.tv_findName);
        tv_findName.setText(titleName);

        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        lv_newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into newList, so the adapter
                // must show rows in newList order.
                String newAttr = newList.get(position).getNewsAttr();
                String jumpUrl = newList.get(position).getJumpUrl();
                // A non-empty jump URL takes priority over newsAttr: the item opens in
                // SignH5Activity and no detail screen is chosen.
                if (jumpUrl != null && !jumpUrl.equals("")) {
                    Intent intent = new Intent(PengyouActivity.this, SignH5Activity.class);
                    intent.putExtra("url", newList.get(position).getJumpUrl());
                    intent.putExtra("title", newList.get(position).getName());
                    intent.putExtra("img", newList.get(position).getNewsPic());
                    startActivity(intent);
                    return;
                }
                // newsAttr "0", "1" and "2" pick ShowNewsHasNodeidActivity, ShowNewsVideoActivity
                // and ShowNewsTujiActivity; any other value starts nothing.
                if (newAttr.equals("0")) {
                    Intent intentTuwen = new Intent(PengyouActivity.this, ShowNewsHasNodeidActivity.class);
                    intentTuwen.putExtra("ids", newList.get(position).getId());
                    intentTuwen.putExtra("nodeid", newList.get(position).getNodeid());


                    // The RecommendBean passed along reuses the item name as both name and title,
                    // the news picture for both pic fields, and leaves node name empty.
                    RecommendBean bean = new RecommendBean();
                    bean.setAttr(newList.get(position).getNewsAttr());
                    bean.setCreateDate(newList.get(position).getPubtime());
                    bean.setId(newList.get(position).getId());
                    bean.setName(newList.get(position).getName());
                    bean.setNewsAttr(newList.get(position).getNewsAttr());
                    bean.setNewsType(newList.get(position).getNewsType());
                    bean.setNode_id(newList.get(position).getNodeid());
                    bean.setTitle(newList.get(position).getName());
                    bean.setNode_name("");
                    bean.setPic(newList.get(position).getNewsPic());
                    bean.setPic2(newList.get(position).getNewsPic());
                    intentTuwen.putExtra("bean", bean);

                    startActivity(intentTuwen);


                } else if (newAttr.equals("1")) {
                    Intent intentVideo = new Intent(PengyouActivity.this, ShowNewsVideoActivity.class);
                    intentVideo.putExtra("nodeid", newList.get(position).getNodeid());
                    intentVideo.putExtra("newsid", newList.get(position).getId());

                    RecommendBean bean = new RecommendBean();
                    bean.setAttr(newList.get(position).getNewsAttr());
                    bean.setCreateDate(newList.get(position).getPubtime());
                    bean.setId(newList.get(position).getId());
                    bean.setName(newList.get(position).getName());
                    bean.setNewsAttr(newList.get(position).getNewsAttr());
                    bean.setNewsType(newList.get(position).getNewsType());
                    bean.setNode_id(newList.get(position).getNodeid());
                    bean.setTitle(newList.get(position).getName());
                    bean.setNode_name("");
                    bean.setPic(newList.get(position).getNewsPic());
                    bean.setPic2(newList.get(position).getNewsPic());
                    intentVideo.putExtra("bean", bean);

                    startActivity(intentVideo);
                } else if (newAttr.equals("2")) {
                    Intent intentTuji = new Intent(PengyouActivity.this, ShowNewsTujiActivity.class);
                    intentTuji.putExtra("ids", newList.get(position).getId());
                    startActivity(intentTuji);
                }


            }
        });
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {
        // Only responses tagged ActivitiesAttr reach setData; other codes are ignored.
        if (code == Configs.ActivitiesAttr) {
            setData(result, code);
        }

    }

    /**
     * A first page replaces newList and triggers message 1, and a later page goes into newListMore
     * and triggers message 2. A null or empty parse result sends no message, so the list on screen
     * stays as it was.
     */
    private void setData(String result, int code) {
        if (pageIndex == 1) {
            List<MainJsonBean> firstPage = JSON.parseArray(result, MainJsonBean.class);
            if (IsNonEmptyUtils.isList(firstPage)) {
                newList = firstPage;
                mHandler.sendEmptyMessage(1);
            }
        } else {
            newListMore = JSON.parseArray(result, MainJsonBean.class);
            if (IsNonEmptyUtils.isList(newListMore)) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
        // Undoes the increment from onLoadMore: if page 3 fails, pageIndex drops back to 2 and the
        // next load-more asks for page 3 again. Page 1 never goes below 1, and the failure toast
        // follows two seconds later through message 100.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        mHandler.sendEmptyMessageDelayed(100, 2000);
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result, code);
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {

    }

    /**
     * Applies list and dialog changes on the thread that created the activity. Code 1 installs a
     * new adapter, 2 appends a later page, 0 and 13 close dialogs, and 35 and 100 show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismisLoadingDialogFag();
                    break;
                case 1:
                    rbAdapter = new PengyouBannerAdapter(PengyouActivity.this, newList);
                    lv_newlist.setAdapter(rbAdapter);
                    break;
                case 2:
                    // An append is only applied once a first page has created the adapter; without
                    // one the later page is dropped.
                    if (rbAdapter != null) {
                        newList.addAll(newListMore);
                        rbAdapter.update(newList);
                        // Scrolls to the first row of the newly added page, for example pageIndex
                        // 2 gives position (2 - 1) * 20 = 20.
                        lv_newlist.setSelection((pageIndex - 1) * pageSize);
                        rbAdapter.notifyDataSetChanged();
                    }
                    break;
                case 10:
                    initView();
                    break;
                case 13:
                    dismisLoadingDialog();
                    break;
                case 35:
                    UserToast.toSetToast(PengyouActivity.this, "暂无数据");
                    break;
                case 100:
                    UserToast.toSetToast(PengyouActivity.this, "数据加载失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connects the pull gestures to paging. Both actions wait two seconds before they issue a
     * request.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                    // The refresh spinner is closed before the request goes out. pageIndex is
                    // reset so that setData replaces the list instead of appending to it.
                    pageIndex = 1;
                    initDefaultData();
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // 加载操作
            pageIndex++;

            // pageIndex has already been advanced when the gesture fired; the request for that
            // page is sent after the two-second delay.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 加载更多数据
                    initMoreData();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);

                }
            }.sendEmptyMessageDelayed(0, 2000);

        }
    }


    /**
     * The dialog is built once and kept in progressDialogs, so repeated calls reuse it; a new one
     * is built only after the back key has cleared the field.
     */
    public void showLoadingDialogFag(Context mContext, String titleStr, String contentStr) {
        if (progressDialogs == null) {
            progressDialogs = CustomProgressDialog.createDialog(this);
            progressDialogs.setMessage(contentStr);
            progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key is reported as handled, so the activity gets none while the dialog
                    // is shown. Back also closes the dialog, clears the reference and finishes the
                    // activity.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                            // 如果处理了，则同时将数据向外交，activity不会再响应
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            // 当返回键时，关闭对话框，避免一直按返回键，重复出现多个dialog的问题
                            if (progressDialogs != null) {
                                progressDialogs.dismiss();
                                progressDialogs = null;
                            }
                            finish();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
        // Showing only when not already visible keeps repeated calls from stacking show requests.
        if (progressDialogs != null && !progressDialogs.isShowing()) {
            progressDialogs.show();
        }
    }

    /**
     * The reference is kept after dismissing, so the next showLoadingDialogFag call shows the same
     * dialog again.
     */
    public void dismisLoadingDialogFag() {
        if (progressDialogs != null) {
            progressDialogs.dismiss();
        }
    }

    /**
     * Builds a ShareModel from one list item. The item name is used as text, title and
     * description, and the share URL carries the item's node id and news id. The popup is anchored
     * bottom-center over the R.id.root view.
     */
    public void showShare(MainJsonBean mainJsonBean) {


        SharePopupWindow share = new SharePopupWindow(this, 10, loginbean, mainJsonBean.getName(), mainJsonBean.getId());

        // 实例化分享对象
        final ShareModel model = new ShareModel();
        model.setImageUrl(mainJsonBean.getNewsPic());

        model.setText(mainJsonBean.getName());
        model.setTitle(mainJsonBean.getName());
        model.setUrl("http://www.newsportal.example/wap/dhwap/zhengwen.html?nodeId=" + mainJsonBean.getNodeid() + "&newsId=" + mainJsonBean.getId());

        if (IsNonEmptyUtils.isString(mainJsonBean.getPreTitle())) {
            model.setDestrtion(mainJsonBean.getName());
        } else {
            model.setDestrtion(mainJsonBean.getName());
        }
        share.initShareParams(model);
        share.showShareWindow();
        // 显示窗口 (设置layout在PopupWindow中显示的位置)
        share.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


}
