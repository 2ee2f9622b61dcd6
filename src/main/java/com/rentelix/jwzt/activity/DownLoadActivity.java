/*
 * Shows the "my downloads" screen. Each onResume reloads three lists from DownloadTaskManager:
 * parent groups of downloaded tasks, in-progress tasks and finished tasks. It removes duplicate
 * parent ids, adds up the finished episodes per parent for the total label, and chooses which
 * panels and storage bar to show. The list itself is rebuilt by posting handler message 1, which
 * binds downLoadParentList to a fresh DownloadListViewAdapter. The play and cycle buttons read and
 * write the static playback flags in Configs and send play, restart or pause commands, with the
 * parent list attached, to MediaPlayService. A program-list network result is parsed and handed to
 * message 13, which opens the detail screen for its first entry.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.DownloadListViewAdapter;
import com.rentelix.jwzt.app.BaseDowmActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.DownLoadParentBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.download.DownLoadCompeleteActivity;
import com.rentelix.jwzt.download.DownloadListActivity;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.request.interfaces.DownLoadDeleteInterface;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.FileSdcardUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.ScrollExpandableListView;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */
@SuppressLint("ValidFragment")
public class DownLoadActivity extends BaseDowmActivity implements DownLoadDeleteInterface {
    /**
     * Image options for this screen, built in onCreate: one placeholder drawable is used while
     * loading, for an empty URI and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    private ListView lv;
    private ImageView play;
    private ProgressBar progressBar;
    private FontTextView tv_SdSize;

    private ImageView cb_cycle;
    private RelativeLayout rl_download;

    private RelativeLayout rl_noDownload;
    private RelativeLayout rl_pb;
    /**
     * Created in onCreate and filled with three empty RecommendBean objects by findView.
     */
    private List<RecommendBean> list;
    private PullToRefreshLayout scrollView;
    private FMApplication application;

    private List<FindListBean> findList;

    /**
     * Parent groups of downloaded tasks, replaced in onResume and setDownLoadDelete. The adapter,
     * the item-click lookup and every MediaPlayService intent read it, so row positions must match
     * its order.
     */
    private List<DownLoadParentBean> downLoadParentList;
    private List<DownloadTask> mDownloadlist, mDownloadinglist;
    private FontTextView ftTotal;
    /**
     * Finished-episode count shown in ftTotal. It is reset and recomputed on every onResume.
     */
    private int total;
    private MyAudioRecorder recorder;
    private boolean isPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommand_guess)
                .showImageForEmptyUri(R.drawable.recommand_guess).showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
                .cacheOnDisk(true).build();
        downLoadParentList = new ArrayList<DownLoadParentBean>();
        recorder = new MyAudioRecorder("voice_luyin");
        application = (FMApplication) getApplication();
        list = new ArrayList<RecommendBean>();
        imageLoader = ImageLoader.getInstance();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // findView runs after list and downLoadParentList are created above, because it adds to
        // list and reads downLoadParentList.
        findView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the start and end statistics
        // calls pair up.
        StatService.onPageEnd(this, "DemandDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "DemandDetailActivity");
        // onResume runs every time the screen returns, so the count must restart at zero or it
        // would add up across visits.
        total = 0;
        //已下载父类信息id
        downLoadParentList = DownloadTaskManager.getInstance(this).getDownLoadParentId();
        // The parent list is handed to the application before duplicates are removed below.
        application.setDownLoadParentList(downLoadParentList);
        //正在下载的
        mDownloadinglist = DownloadTaskManager.getInstance(this).getDownloadingTask();
        // 下载完成的
        mDownloadlist = DownloadTaskManager.getInstance(this).getFinishedDownloadTask();
        application.setDownloadCompeleteList(mDownloadlist);

        if (IsNonEmptyUtils.isList(downLoadParentList)) {
            //去除重复 父类ID
            downLoadParentList = removeResume(downLoadParentList);
            if (this != null) {
                for (int i = 0; i < downLoadParentList.size(); i++) {
                    // For each distinct parent id, its finished tasks are fetched and counted. For
                    // example, two parents with 3 and 2 finished tasks give "共5期".
                    List<DownloadTask> mDownloaderlist = DownloadTaskManager.getInstance(this).getParentIdDinishDownloadTask(
                            downLoadParentList.get(i).getParentId());

                    total += mDownloaderlist.size();
                }
            }
        }
        if (ftTotal != null) {
            ftTotal.setText("共" + total + "期");
        }
        // With downloaded groups present, the list panel and storage row are shown. Otherwise the
        // empty panel is shown, and the storage row only while something is downloading. Both
        // branches post message 1, so the adapter is rebound even to an empty list.
        if (IsNonEmptyUtils.isList(downLoadParentList)) {

            rl_download.setVisibility(View.VISIBLE);
            rl_noDownload.setVisibility(View.GONE);
            rl_pb.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(1);
        } else {
            rl_download.setVisibility(View.GONE);
            rl_noDownload.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(1);
            //正在下载的集合不为空
            if (IsNonEmptyUtils.isList(mDownloadinglist)) {
                //有正在下载的就显示
                rl_pb.setVisibility(View.VISIBLE);
            } else {

                rl_pb.setVisibility(View.GONE);
            }
        }
        // This block runs after the one above and overrides its visibility choices. Any
        // in-progress download forces the list panel and storage row visible, with a full bar and
        // a count of active downloads in white text.
        if (IsNonEmptyUtils.isList(mDownloadinglist)) {
            if (progressBar != null) {

                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal_downloadfragment));

                String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
                File file = new File(SDCARD);
                FileSdcardUtils.getFolderSize(file);
                FileSdcardUtils.getSDAvailableSize(this);
                progressBar.setProgress(100);
                tv_SdSize.setText("正在下载" + mDownloadinglist.size() + "个节目");
                tv_SdSize.setTextColor(Color.WHITE);
                rl_download.setVisibility(View.VISIBLE);
                rl_noDownload.setVisibility(View.GONE);
                rl_pb.setVisibility(View.VISIBLE);
            }
        } else {
            // With nothing downloading, the bar compares the size of the HBDownload folder with
            // the free storage. The text reads "used/available" from FormetFileSize, and the fill
            // comes from getPrecent.
            if (progressBar != null) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal_download));

                String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
                File file = new File(SDCARD);
                long usedSize = FileSdcardUtils.getFolderSize(file);
                long availableSize = FileSdcardUtils.getSDAvailableSize(this);
                tv_SdSize.setText(FileSdcardUtils.FormetFileSize(usedSize) + "/" + FileSdcardUtils.FormetFileSize(availableSize));
                tv_SdSize.setTextColor(Color.BLACK);
                progressBar.setProgress(FileSdcardUtils.getPrecent(usedSize, availableSize));
                //有下载完成的才显示
                if (IsNonEmptyUtils.isList(downLoadParentList)) {
                    rl_pb.setVisibility(View.VISIBLE);

                } else {
                    rl_pb.setVisibility(View.GONE);
                }
            }
        }
        // A PlayType of 3 is put back to 1, with isPause false and playState 0, and the play icon
        // is shown.
        if (Configs.PlayType == 3) {
            Configs.PlayType = 1;
            Configs.isPause = false;
            Configs.playState = 0;
            play.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.play_download));
        }

        // Once playback has been started from this screen (isFirst), the icon follows isPause: the
        // play icon while paused, otherwise the pause icon.
        if (Configs.isFirst) {
            if (Configs.isPause) {
                play.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.play_download));
            } else {
                play.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.radiopause));
            }
        }
    }

    /**
     * Builds a new adapter from the current downLoadParentList, passing this activity as the
     * delete callback. The ListView is then resized from its children's heights, so this must run
     * after setAdapter.
     */
    private void initView() {
        lv.setAdapter(new DownloadListViewAdapter(DownLoadActivity.this, downLoadParentList, this));
        ScrollExpandableListView.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * Keeps the first entry for each parentId and removes later duplicates in place. j counts
     * down, so a removal never shifts an index that is still to be checked. Trace with
     * [A,B,A,C,B]: at i=0, index 2 is removed, giving [A,B,C,B]; at i=1, index 3 is removed,
     * giving [A,B,C]. Every entry used as list.get(i) must have a non-null parentId, since equals
     * is called on it.
     */
    private List<DownLoadParentBean> removeResume(List<DownLoadParentBean> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getParentId().equals(list.get(j).getParentId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    private void findView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        tv_SdSize = (FontTextView) findViewById(R.id.tv_SdSize);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_noDownload = (RelativeLayout) findViewById(R.id.rl_noDownload);
        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        play = (ImageView) findViewById(R.id.play);
        cb_cycle = (ImageView) findViewById(R.id.cb_cycle);
		/* 下载总数 */
        ftTotal = (FontTextView) findViewById(R.id.total);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        FontTextView tv_findName = (FontTextView) findViewById(R.id.tv_findName);
        tv_findName.setText("我的下载");
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the storage bar opens DownloadListActivity with isDownloaded false and an empty
        // parentId.
        progressBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownLoadActivity.this, DownloadListActivity.class);
                intent.putExtra("isDownloaded", false);
                intent.putExtra("parentId", "");
                startActivity(intent);
            }
        });

        lv = (ListView) findViewById(R.id.lv);
        scrollView = (PullToRefreshLayout) findViewById(R.id.home_download_scroller);
        scrollView.setOnRefreshListener(new MyListener());
        for (int i = 0; i < 3; i++) {
            RecommendBean recommendBean = new RecommendBean();
            list.add(recommendBean);
        }
        // position is used directly as an index into downLoadParentList, which relies on the
        // adapter having been built from that same list in initView.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DownLoadActivity.this, DownLoadCompeleteActivity.class);
                intent.putExtra("parentId", downLoadParentList.get(position).getParentId());
                intent.putExtra("parentName", downLoadParentList.get(position).getName());
                startActivity(intent);
            }
        });

        if (IsNonEmptyUtils.isList(downLoadParentList)) {
            handler.sendEmptyMessage(1);
        }
        // Toggles PlayType between 1 and 2 and swaps the cycle icon to match. Any other PlayType
        // is left unchanged. In every case it then shows the pause icon and sends a "play" command
        // with the current position and parent list.
        cb_cycle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Configs.PlayType == 1) {

                    Configs.PlayType = 2;
                    cb_cycle.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.cycle));
                } else if (Configs.PlayType == 2) {
                    Configs.PlayType = 1;
                    cb_cycle.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.cycle2));
                }
                play.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.radiopause));
                Intent intents = new Intent(DownLoadActivity.this, MediaPlayService.class);
                intents.putExtra("Play_State", "play");
                intents.putExtra("type", Configs.DownloadCompleteLeiXiang);
                intents.putExtra("position", Configs.playPosition + "");
                // The cast only succeeds if the runtime list object implements Serializable.
                intents.putExtra("listData", (Serializable) downLoadParentList);
                startService(intents);
                application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
                application.setPlayIsFlag(true);

            }
        });
        // Playback toggle driven by Configs.playState and isPause. When playState is 0, it sends
        // "play", sets playState to 1 and marks isFirst. When playState is 1 and paused, it sends
        // "restart". When playState is 1 and playing, it sends "pause" and clears the
        // application's play flag. With no downloaded groups it only shows a toast.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsNonEmptyUtils.isList(downLoadParentList)) {
                    if (Configs.playState == 0) {
                        Configs.isPause = false;
                        Configs.playState = 1;
                        Configs.isFirst = true;
                        play.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.radiopause));
                        Intent intents = new Intent(DownLoadActivity.this, MediaPlayService.class);
                        intents.putExtra("Play_State", "play");
                        intents.putExtra("type", Configs.DownloadCompleteLeiXiang);
                        intents.putExtra("position", Configs.playPosition + "");
                        intents.putExtra("listData", (Serializable) downLoadParentList);
                        startService(intents);
                        application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
                        application.setPlayIsFlag(true);
                    } else if (Configs.playState == 1) {
                        if (Configs.isPause) {
                            Configs.isPause = false;
                            Configs.isFirst = false;
                            play.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.radiopause));
                            Intent intents = new Intent(DownLoadActivity.this, MediaPlayService.class);
                            intents.putExtra("Play_State", "restart");
                            intents.putExtra("type", Configs.DownloadCompleteLeiXiang);
                            intents.putExtra("position", Configs.playPosition + "");
                            intents.putExtra("listData", (Serializable) downLoadParentList);
                            startService(intents);
                            application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
                            application.setPlayIsFlag(true);
                        } else {
                            Configs.isPause = true;
                            Configs.isFirst = false;
                            play.setImageBitmap(BitmapUtils.readBitMap(DownLoadActivity.this, R.drawable.play_download));
                            Intent intents = new Intent(DownLoadActivity.this, MediaPlayService.class);
                            intents.putExtra("Play_State", "pause");
                            intents.putExtra("type", Configs.DownloadCompleteLeiXiang);
                            intents.putExtra("position", Configs.playPosition + "");
                            intents.putExtra("listData", (Serializable) downLoadParentList);
                            startService(intents);
                            application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
                            application.setPlayIsFlag(false);
                        }

                    }
                } else {
                    UserToast.toSetToast(DownLoadActivity.this, getResources().getString(R.string.noDownLoadComplete));
                }
            }
        });
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {
    }

    @Override
    protected void initDataOnStart(String result, int code) {
    }

    /**
     * A failed request posts message 100, which shows a failure toast on the handler's thread.
     */
    @Override
    protected void initDataOnFailure(String failure, int code) {
        handler.sendEmptyMessage(100);
    }

    /**
     * Initializes XRequest and, for a non-empty list, reads the type string of the item at
     * position. position must be a valid index into list.
     */
    private void typeJump(List<RecommendBean> list, int position) {
        XRequest.getInstance().initXRequest(this);
        if (IsNonEmptyUtils.isList(list)) {
            String type = list.get(position).getType();
            if (IsNonEmptyUtils.isString(type)) {
                if (type.equals("1")) {

                } else if (type.equals("2")) {

                } else if (type.equals("3")) {

                } else if (type.equals("4")) {

                } else if (type.equals("5")) {

                } else if (type.equals("11")) {

                }
            }
        }
    }

    /**
     * Formats the program-list URL with id and uses it as the cache key, with "get" appended for
     * the second key. The response arrives in initDataNetOrNoCache under
     * recommendToProgramListCode. Without a network it shows a toast and sends nothing.
     */
    private void initDateProgram(String id) {
        if (IsNonEmptyUtils.isNet(this)) {
            String cacheKey_img = String.format(Configs.recommendToProgramListUrl, id);
            RequestNoDateCache(cacheKey_img, cacheKey_img + "get", Configs.recommendToProgramListCode);
        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Refresh and load-more only close the pull-to-refresh spinner, each after a fixed 5000 ms
     * delay, through a new Handler. No data is reloaded here.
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
                }
            }.sendEmptyMessageDelayed(0, 5000);
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 5000);

        }

    }

    /**
     * Callback from the adapter after a deletion: it reloads the parent groups, removes duplicates
     * and posts message 1 to rebind the list. The total label and panel visibility stay as the
     * last onResume set them.
     */
    @Override
    public void setDownLoadDelete() {
        downLoadParentList = DownloadTaskManager.getInstance(this).getDownLoadParentId();
        downLoadParentList = removeResume(downLoadParentList);
        handler.sendEmptyMessage(1);
    }

    /**
     * Created during field initialization on the main thread, so messages, including the initView
     * rebuild, run on the UI thread. Message 13 reads findList.get(0) and so depends on
     * initDataNetOrNoCache having stored a non-empty list first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    initView();
                    break;

                case 13:
                    Intent intent = new Intent(DownLoadActivity.this, DemandDetailActivity.class);
                    intent.putExtra("findbean", findList.get(0));
                    startActivity(intent);
                    break;

                case 100:
                    UserToast.toSetToast(DownLoadActivity.this, "数据加载失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only program-list responses are handled. The JSON array is parsed into findList; a non-empty
     * result opens the detail screen through message 13, and a null or empty one shows "资源错误".
     */
    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        if (code == Configs.recommendToProgramListCode) {
            findList = JSON.parseArray(result, FindListBean.class);
            if (findList != null && findList.size() > 0) {
                handler.sendEmptyMessage(13);
            } else {
                UserToast.toSetToast(this, "资源错误");
            }
        }
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
    }
}
