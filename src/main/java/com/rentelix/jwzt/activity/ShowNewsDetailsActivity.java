/*
 * Shows one news article in a WebView and runs a comment bar beneath it that posts text, photos
 * and voice clips, either as new board messages or as replies to a chosen message. onCreate splits
 * the incoming ids and requests both the article and the comment list. Responses come back through
 * the BaseActivity callbacks setData and initDataNetOrNoCache, which post codes to mHandler so
 * that every view change happens on the main thread. The comment-list response also sets
 * needCheck, closeCommunity and silenced, which gate each input action. The reply flag, set by
 * setreply and cleared after a send, decides whether text, image and voice go to the reply URL or
 * the plain message URL.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.PingLunAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.emoji.FaceRelativeLayout1;
import com.rentelix.jwzt.request.interfaces.CommunityReplyInterface;
import com.rentelix.jwzt.request.interfaces.VolumeListener;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.AnimationUtils;
import com.rentelix.jwzt.untils.FileUtil;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.PhotoChangeUtil;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.untils.VersionDiffUtils;
import com.rentelix.jwzt.view.MyListView;
import com.rentelix.jwzt.view.PhotoShowPopupWindow;
import com.rentelix.jwzt.view.SelectPhotoPopupWindow;
import com.rentelix.jwzt.xiangce.Bimp;
import com.rentelix.jwzt.xiangce.ItemImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Serves as the click listener for its own views and for the photo popups it creates, as the
 * recorder's VolumeListener, and as the CommunityReplyInterface target through which setreply
 * switches the input bar into reply mode.
 */
public class ShowNewsDetailsActivity extends BaseActivity implements
        OnClickListener, VolumeListener, CommunityReplyInterface {
    /**
     * 资源跳转请求码，拍照
     */
    public static final int PHOTOHRAPH = 100;
    /**
     * Request code for the album picker started from tv_from_album; onActivityResult compares
     * against it.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int TAKE_PICSELECT = 2;
    private ImageView img_share;
    private ImageView img_fav;
    private TextView tv_titlename;
    private WebView wb_content;
    private ImageView riv_input;
    private TextView tv_input;
    private LinearLayout ll_sendmessage;

    /**
     * Parsed article detail; null until the newsDetailsCode response arrives, then read by
     * initView, sharing, liking, the comment-page link and onDestroy.
     */
    private MainJsonBean mainJsonBean;
    private String newsId;
    /**
     * Raw "ids" extra, comma separated; onCreate splits it into nodeId and newsId.
     */
    private String id;
    private TextView tv_dianji;
    private ImageView img_gift;
    private TextView ftv_send;
    private ProgressBar pb_upload;
    private RelativeLayout rl_cancel;
    private Button comment_send;
    private EditText comment_content;
    private ImageView img_head;
    /**
     * Bean passed in the "bean" extra. Its news type is copied onto mainJsonBean, its name goes
     * into analytics, and it is the record added to or removed from favorites.
     */
    private RecommendBean recommen;
    private ImageView iv_back;

    /**
     * Favorites store, queried and changed by newsId in the favorite toggle and in initView.
     */
    private ShouCangLishiBuser shoucang;
    /**
     * Store of viewed articles; initView adds mainJsonBean when no entry with its id exists yet.
     */
    private HostoryBeanBuser history;

    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View mMenuView;
    private TextView tv_zanNum;

    /**
     * Static, so shared by every instance of this activity; onCreate reassigns both each time one
     * is created.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;

    private LoginResultBean loginbean;
    private FMApplication application;
    private EditText et_input;

    /**
     * True while the hold-to-talk button tv_input is shown in place of the text field; riv_input
     * flips it.
     */
    private boolean isText;

    private InputMethodManager inputManager;
    private RelativeLayout rl_comments;
    private TextView ftv_canncel;
    /**
     * True while the input bar targets messageId. Text, image and voice sends read it to choose
     * the reply URL, and it is cleared after a reply send, on empty input, and in the reply upload
     * callbacks.
     */
    private boolean reply;
    private String messageId;
    /**
     * Board id sent with every post and upload; onCreate sets it equal to newsId.
     */
    private String activityID;

    private MyAudioRecorder recorder;
    /**
     * Press and release times in milliseconds; LuYinTaiQi uses their difference to decide whether
     * a clip is kept.
     */
    private long start_record;
    private long end_record;

    /**
     * Path returned by stopRecording; handler codes 15 and 22 package it for upload.
     */
    private String mp3Path;
    private RelativeLayout rl_recording;
    private RelativeLayout rl_zanwu;
    private ImageView iv_recording;
    private TextView ftv_recording;
    /**
     * Set while the finger has moved more than 100 px above tv_input. A clip ended in this state
     * is discarded, and volume frames stop updating while it holds.
     */
    private boolean isSlideOut;
    /**
     * Set when playback was paused for recording, so LuYinTaiQi knows to send the matching restart
     * intent.
     */
    private boolean isExitPlay;
    private RelativeLayout dianzanline;
    private RelativeLayout pinglinline;
    private TextView tv_newsTitle;
    private TextView tv_source;
    private TextView tv_time;

    private MyListView lv_newlist;
    private TextView tv_pinglunNum;
    /**
     * Comment list parsed from the 10001 response; case 51 feeds it to PingLunAdapter and shows
     * its size.
     */
    private List<HuoDongListBean> newpinglunList;

    /**
     * 底部展示movie相关Views
     **/
    private ImageView hide_down;
    private RelativeLayout rl_short;

    private View viewMask;
    private View root;
    /**
     * 底部相册选区
     **/
    private ImageView riv_select_photo;

    private SelectPhotoPopupWindow selectPhotoPopupWindow;

    /**
     * Random file name chosen just before the camera starts; onActivityResult reopens the same
     * file under FileUtil.getFolderPath().
     */
    private String IMG_SAVE_NAME;

    /**
     * 相册选择帮助类
     **/
    private PhotoShowPopupWindow showPopupWindow;

    /**
     * Community flags from the comment-list response, compared as strings: needCheck "1" adds a
     * pending-review notice after a send, closeCommunity "0" allows input, silenced "false" allows
     * input. All three stay null until that response arrives, so the input gates refuse until
     * then.
     */
    private String needCheck;
    private String closeCommunity;
    private String silenced;


    /**
     * Recording limit in seconds, checked against luYinTime both by the timer tick (case 35) and
     * by ACTION_UP.
     */
    private int totalTime = 60;


    /**
     * Every view change that follows a network or recorder callback passes through here by message
     * code. Codes 1 to 8 come from onCurrentVoice and pick a volume frame; the others drive
     * article display, comment refresh, uploads and login prompts, and 101 and 102 confirm
     * favorite changes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    // Opens the preview popup for the images in Bimp.tempSelectBitmap, with this
                    // activity as its click listener, and dims the page behind it.
                    showPopupWindow = PhotoChangeUtil.getPicPopupphoto(ShowNewsDetailsActivity.this, ShowNewsDetailsActivity.this, viewMask);
                    AnimationUtils.showAlpha(viewMask);
                    break;
                case 20:
                    // Confirmed plain image post: closes the preview, collects each selected file
                    // path, hands them to FileUtil.packageFile under the image cache and uploads
                    // the returned file with toUpImg. A null result hides the mask and reports
                    // failure without any request.
                    showPopupWindow.dismiss();
                    // A fresh list, so paths from an earlier upload are not sent again.
                    listapth = new ArrayList<String>();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
                        }
                        File file = FileUtil.packageFile(Configs.FileCache_imgs
                                + "upload", listapth);
                        if (file == null) {
                            AnimationUtils.hideAlpha(viewMask);
                            UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                            break;
                        }
                        System.out.println("file" + file.getAbsolutePath());
                        toUpImg(file.getAbsolutePath());
                    }
                    break;
                case 21:
                    // Same packaging as code 20, but the file goes to toUpImgReply so it is
                    // attached to messageId.
                    showPopupWindow.dismiss();
                    listapth = new ArrayList<String>();
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            listapth.add(Bimp.tempSelectBitmap.get(i)
                                    .getFilepath());
                        }
                        File file = FileUtil.packageFile(Configs.FileCache_imgs
                                + "upload", listapth);
                        if (file == null) {
                            AnimationUtils.hideAlpha(viewMask);
                            UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                            break;
                        }
                        System.out.println("file" + file.getAbsolutePath());
                        toUpImgReply(file.getAbsolutePath());
                    }
                    break;
                case 16:// 上传
                    // Upload success from any of the four uploaders. Clearing
                    // Bimp.tempSelectBitmap here is what empties the selection; the failure codes
                    // leave it in place.
                    if (pb_upload != null) {

                        pb_upload.setVisibility(View.GONE);
                    }
                    Bimp.tempSelectBitmap.clear();
                    dismisLoadingDialog();
                    AnimationUtils.hideAlpha(viewMask);
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传成功！");
                    dismisLoadingDialog();
                    if (needCheck.equals("1"))
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.review));
                    break;
                case 17:// 上传
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    dismisLoadingDialog();
                    AnimationUtils.hideAlpha(viewMask);
                    break;
                case 24:
                // Upload failure: only the progress bar and dialog are reset here, because each
                // upload callback shows its own failure toast.
                case 18:// 上传
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    dismisLoadingDialog();
                    break;
                case 22:
                    // Voice reply: listapth is cleared and refilled with the one clip path,
                    // packaged under the "uploads" cache name and sent by toUpMp3Reply.
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File files = FileUtil.packageFile(Configs.FileCache_imgs
                            + "uploads", listapth);
                    if (files == null) {
                        AnimationUtils.hideAlpha(viewMask);
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                        break;
                    }
                    toUpMp3Reply(files.getAbsolutePath());
                    break;
                case 1:
                    // Volume levels 1 to 8 arrive as the message code itself from onCurrentVoice
                    // and select the matching frame; while isSlideOut holds, the cancel overlay is
                    // showing, so the frame is left alone.
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record01);
                    }

                    break;
                case 2:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record02);
                    }

                    break;
                case 3:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record03);
                    }
                    break;
                case 4:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record04);
                    }
                    break;
                case 5:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record05);
                    }
                    break;
                case 6:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record06);
                    }
                    break;
                case 7:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record07);
                    }
                    break;
                case 8:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record08);
                    }
                    break;
                case 35:
                    // One tick per second from task. Example: the sixtieth tick brings luYinTime
                    // to 60, which meets totalTime, so the overlays close and LuYinTaiQi stops and
                    // sends the clip while the finger is still down.
                    System.out.println("luYinTime:" + luYinTime);
                    if (luYinTime >= totalTime) {
                        rl_short.setVisibility(View.GONE);
                        rl_recording.setVisibility(View.GONE);
                        rl_cancel.setVisibility(View.GONE);
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, "时长超过60s自动上传");
                        LuYinTaiQi();
                    }
                    break;
                case 9://正文
                    // Article parsed: hides the progress bar, shows the WebView and fills the page
                    // through initView.
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    wb_content.setVisibility(View.VISIBLE);
                    dismisLoadingDialog();
                    initView();
                    break;
                case 10://正文空
                    // Empty article: shows the placeholder in place of the WebView.
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.VISIBLE);
                    }
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    wb_content.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    break;
                case 36://评论发送成功
                    // Popup comment accepted (status "1" in setData): clears et_input and reloads
                    // the comment list so the new entry appears.
                    et_input.setText("");
                    initPingLunData();
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "评论提交成功");
                    break;
                case 37:
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "评论提交失败");
                    break;
                case 13:
                    dismisLoadingDialog();
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "消息发送失败");
                    break;
                case 30:
                    rl_short.setVisibility(View.GONE);
                    break;
                case 11:
                    // Shared login prompt; many paths send this code instead of opening
                    // LoginActivity themselves.
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "请先登录");
                    Intent intent = new Intent(ShowNewsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case 12:
                    // Plain text post: the text travels in msg.obj and is sent by ToUpText with
                    // the current user and activityID.
                    String upcontext = msg.obj.toString();
                    ToUpText(loginbean.getUserID(), activityID, upcontext);
                    break;
                case 14:// 留言板上传文字
                    // Board text accepted: resets the input fields and hint, adds the review
                    // notice when needCheck is "1", and records a comment event using recommen's
                    // name.
                    if (et_input != null) {
                        et_input.setText("");
                        et_input.setHint("说点什么吧");
                    }
                    if (comment_content != null)
                        comment_content.setText("");
                    dismisLoadingDialog();
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "消息发送成功!");

                    if (IsNonEmptyUtils.isString(needCheck) && needCheck.equals("1"))
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.review));

                    FMApplication
                            .getDataanaly()
                            .articlecommentDateAnaly(FMApplication.getUid(), recommen.getName(),newsId, "/");
                    break;
                case 15:
                    // Plain voice post: same packaging as code 22, but sent by toUpMp3 without a
                    // message id.
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File file = FileUtil.packageFile(Configs.FileCache_imgs
                            + "uploads", listapth);
                    if (file == null) {
                        AnimationUtils.hideAlpha(viewMask);
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                        break;
                    }
                    toUpMp3(file.getAbsolutePath());
                    break;
                case 51:
                    // Shows how many comments this response returned and rebuilds the list adapter
                    // from newpinglunList.
                    tv_pinglunNum.setText(new StringBuilder(String.valueOf(newpinglunList.size())).toString());
                    tv_pinglunNum.setVisibility(View.VISIBLE);
                    PingLunAdapter rbAdapter = new PingLunAdapter(ShowNewsDetailsActivity.this, newpinglunList);
                    lv_newlist.setAdapter(rbAdapter);
                    break;
                case 52:
                    // No comments: the count reads 0 and the placeholder is shown.
                    tv_pinglunNum.setText("0");
                    if (rl_zanwu != null)
                        rl_zanwu.setVisibility(View.VISIBLE);
                    break;
                case 101:
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "取消收藏成功");
                    break;
                case 102:
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, "收藏成功");
                    break;
            }
        }

    };
    private String nodeId;
    private boolean hasAnimation;

    /**
     * Builds the comment-list URL from newsId and startid and requests it with code 10001, using
     * the URL plus "get" as cache key. startid stays empty in this class, so the startid checks in
     * both 10001 branches pass.
     */
    private void initPingLunData() {
        String pinglunUrl = String.format(Configs.getPinglun, newsId, startid);
        String cacheKey_pinglun = pinglunUrl + "get";
        RequestNoDateCache(pinglunUrl, cacheKey_pinglun, 10001);
        System.out.println("resultresultresult+url=" + pinglunUrl);

    }

    /**
     * Whole seconds recorded so far; each press resets it to 0.
     */
    private int luYinTime;
    /**
     * While true, task keeps rescheduling itself; LuYinTaiQi sets it false, which ends the tick
     * chain on the next run.
     */
    private boolean isRecording;

    // 录音计时，每秒递增一次
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                luYinTime++;
                Message message = mHandler.obtainMessage(35, luYinTime);
                mHandler.sendMessage(message);
                // The repost sits inside the isRecording check, so the chain stops by itself once
                // recording ends.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shownewsdetails_layout);
        application = (FMApplication) getApplication();
        loginbean = application.getLoginResultBean();
        recorder = new MyAudioRecorder("voice_luyin");
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace)
                .showImageOnFail(R.drawable.replace).cacheInMemory(true)
                .cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        shoucang = new ShouCangLishiBuser(this);
        history = new HostoryBeanBuser(this);
        recommen = (RecommendBean) getIntent().getSerializableExtra("bean");
        findView();
        id = getIntent().getStringExtra("ids");
        // ids is either "node,news" or a bare news id. Example: "12,345" gives nodeId "12" and
        // newsId "345"; "345" alone gives newsId "345" and leaves nodeId null for the detail URL
        // and favorites.
        String[] ids = id.split(",");
        if (ids != null && ids.length >= 2) {
            nodeId = ids[0];
            newsId = ids[1];
            activityID = newsId;
            initData();
        } else {
            newsId = ids[0];
            activityID = newsId;
            initData();
        }
        // The comment list is requested separately; its response supplies the flags that gate
        // input.
        initPingLunData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records a return event only when the article has loaded, because the event needs
        // mainJsonBean's name.
        if (mainJsonBean != null) {
            FMApplication
                    .getDataanaly()
                    .articlereturnDateAnaly(FMApplication.getUid(), mainJsonBean.getName(), newsId, "/");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page start and end use the same page name, so onResume and onPause must stay paired.
        StatService.onPause(this);
        StatService.onPageEnd(this, "ShowNewsDetailsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, "ShowNewsDetailsActivity");
    }

    /**
     * Looks up the views, wires click and touch handlers, and inflates the popup comment layout
     * once; showPopu reuses that layout.
     */
    private void findView() {
        tv_zanNum = (TextView) findViewById(R.id.tv_zanNum);
        lv_newlist = (MyListView) findViewById(R.id.lv_newlist);
        tv_pinglunNum = (TextView) findViewById(R.id.tv_pinglunNum);
        tv_titlename = (TextView) findViewById(R.id.tv_name);
        TextView tv = (TextView) findViewById(R.id.tv_edit);
        tv.setVisibility(View.INVISIBLE);
        tv_titlename.setText("正文");
        wb_content = (WebView) findViewById(R.id.webView1);
        viewMask = findViewById(R.id.view_mask);
        riv_select_photo = (ImageView) findViewById(R.id.riv_select_photo);
        riv_select_photo.setOnClickListener(this);

        root = findViewById(R.id.root);
        // This second lookup replaces the view_mask view fetched above, so the mask used by the
        // photo flows is R.id.viewMask.
        viewMask = findViewById(R.id.viewMask);
        img_fav = (ImageView) findViewById(R.id.imageView2);
        img_share = (ImageView) findViewById(R.id.img_share);
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_dianji = (TextView) findViewById(R.id.tv_dianji);
        ftv_send = (TextView) findViewById(R.id.ftv_send);
        ftv_send.setOnClickListener(this);
        riv_input = (ImageView) findViewById(R.id.riv_input);
        riv_input.setOnClickListener(this);
        tv_input = (TextView) findViewById(R.id.tv_input);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
        pb_upload.setVisibility(View.GONE);
        ftv_canncel = (TextView) findViewById(R.id.ftv_canncel);
        rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
        //录音页面
        rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
        rl_short = (RelativeLayout) findViewById(R.id.rl_short);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        ftv_recording = (TextView) findViewById(R.id.ftv_recording);

        dianzanline = (RelativeLayout) findViewById(R.id.dianzanline);


        pinglinline = (RelativeLayout) findViewById(R.id.pinglinline);
        pinglinline.setOnClickListener(this);


        tv_zanNum = (TextView) findViewById(R.id.tv_zanNum);
        dianzanline.setOnClickListener(this);
        img_share.setOnClickListener(this);
        // Favorite toggle: an existing entry for newsId is removed and the icon reset; otherwise
        // recommen is stamped with newsId and nodeId, stored, and a favorite event recorded. Codes
        // 101 and 102 show the matching toast.
        img_fav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<RecommendBean> list_sizes = shoucang
                        .getFrom(newsId);
                if (list_sizes != null && list_sizes.size() > 0) {
                    img_fav.setBackgroundResource(R.drawable.collectnews);
                    recommen.setId(newsId);
                    recommen.setNode_id(nodeId);
                    shoucang.detelFrom(recommen);

                    mHandler.sendEmptyMessage(101);
                } else {
                    img_fav.setBackgroundResource(R.drawable.collectvalue);
                    recommen.setId(newsId);
                    recommen.setNode_id(nodeId);
                    shoucang.add(recommen);
                    //收藏统计
                    FMApplication.getDataanaly().articlefavoriteDateAnaly(FMApplication.getUid(), recommen.getName(), newsId, "/");
                    mHandler.sendEmptyMessage(102);
                }
            }
        });
        et_input = (EditText) findViewById(R.id.et_input);
        // Runs on every touch and re-reads the login bean. The keyboard opens only when silenced
        // is "false", a user is logged in and closeCommunity is "0"; otherwise focus is removed so
        // nothing can be typed, followed by the closed notice, a login prompt or the silenced
        // notice. With closeCommunity null or empty nothing changes. Returning false lets the
        // EditText still handle the touch.
        et_input.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginbean = application.getLoginResultBean();
                if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                    if (loginbean != null) {
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            if (closeCommunity.equals("0")) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                                et_input.setFocusable(true);
                                et_input.setFocusableInTouchMode(true);
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.nocommunity));
                            }
                        }
                    } else {
                        //未登录的时候
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        mHandler.sendEmptyMessage(11);
                    }
                } else {
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.silent));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);
                }
                return false;
            }
        });
        // Swaps the photo button for send (and cancel, in reply mode) as text appears, and back
        // when it empties. Emptying the field also leaves reply mode.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //判断登陆状态
                if(loginbean!=null){
                    //当输入框内无文字的时候
                    if (TextUtils.isEmpty(s)) {
                        ftv_send.setVisibility(View.GONE);
                        ftv_canncel.setVisibility(View.GONE);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_send);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
                        ftv_send.setClickable(false);
                        if (reply) {
                            reply = false;
                        }

                        AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
                        et_input.clearFocus();
                    } else {
                        //当输入框体中有文字
                        ftv_send.setClickable(true);
                        // hasAnimation comes from beforeTextChanged. Example: typing "a" into an
                        // empty field sees length 0 first, so the buttons animate in; typing "b"
                        // next sees length 1 and skips the animation.
                        if (hasAnimation) {
                            if (reply) {
                                ftv_send.setVisibility(View.VISIBLE);
                                ftv_canncel.setVisibility(View.VISIBLE);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_send);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_canncel);
                                AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
                            } else {
                                ftv_send.setVisibility(View.VISIBLE);
                                ftv_canncel.setVisibility(View.GONE);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_send);
                                AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
                                AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
                            }
                        }
                    }
                }
                else{
                    // Without a login any text change sends the login prompt.
                    mHandler.sendEmptyMessage(11);
                }

                String content = et_input.getText().toString();
                if (IsNonEmptyUtils.isString(content)) {

                    // Only a notice: at 140 characters or more a toast appears on each change, but
                    // the text isn't shortened.
                    if (content != null && content.length() >= 140) {
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.communityMaxLength));
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.length() == 0) {
                    hasAnimation = true;
                } else
                    hasAnimation = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Hold-to-talk: press starts recording, moving up past 100 px arms cancel, release or a
        // cancelled gesture finishes through LuYinTaiQi. Returning true keeps the gesture's later
        // events coming to this listener.
        tv_input.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isSlideOut = false;
                        if (recorder != null) {
                            start_record = System.currentTimeMillis();
                            recorder.prepare();
                            recorder.startRecording();
                            recorder.setmVolumeListener(ShowNewsDetailsActivity.this);
                            rl_recording.setVisibility(View.VISIBLE);
                        } else {
                            recorder = new MyAudioRecorder("voice_luyin");
                            recorder.prepare();
                            recorder.startRecording();
                        }

                        tv_input.setText("松开自动发送");
                        tv_input.setTextColor(getResources().getColor(R.color.white));
                        tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);

                        ftv_recording.setText("上滑取消发送");
                        iv_recording.setImageResource(R.drawable.record01);
                        // Pauses the playing service for the length of the recording so it doesn't
                        // bleed into the clip; isExitPlay marks it for restart.
                        if (application.isPlayIsFlag()) {
                            isExitPlay = true;
                            if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {// 点播
                                Intent intent = new Intent(ShowNewsDetailsActivity.this, MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.DemendPlayLeiXing);
                                startService(intent);
                            } else if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
                                Intent intent = new Intent(ShowNewsDetailsActivity.this,
                                        MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.LivePlayLeiXing);
                                startService(intent);
                            }
                        }

                        isRecording = true;
                        luYinTime = 0;
                        // Removing any pending tick first keeps one timer chain even after quick
                        // repeated presses.
                        mHandler.removeCallbacks(task);
                        mHandler.postDelayed(task, 1000);
                        break;

                    case MotionEvent.ACTION_UP:
                        // At 60 s the tick already finished and sent the clip, so release only
                        // hides the overlays instead of stopping the recorder again.
                        if (luYinTime >= totalTime) {
                            rl_short.setVisibility(View.GONE);
                            rl_recording.setVisibility(View.GONE);
                            rl_cancel.setVisibility(View.GONE);
                            break;
                        }
                        LuYinTaiQi();
                        break;
                    case MotionEvent.ACTION_MOVE://取消状态
                        System.out.println("Y值" + event.getY() + "X值" + event.getX());
                        // getY is relative to tv_input, so a negative value lies above its top;
                        // beyond 100 px up the cancel overlay replaces the recording one, and
                        // moving back restores it.
                        if (event.getY() < -100) {
                            isSlideOut = true;
                            rl_cancel.setVisibility(View.VISIBLE);
                            rl_recording.setVisibility(View.INVISIBLE);
                            rl_short.setVisibility(View.INVISIBLE);

                        } else {
                            isSlideOut = false;
                            rl_recording.setVisibility(View.VISIBLE);
                            rl_cancel.setVisibility(View.INVISIBLE);
                            rl_short.setVisibility(View.INVISIBLE);
                        }


                        break;
                    // A cancelled gesture is treated as slide-out, so a clip under 60 s is
                    // discarded rather than sent.
                    case MotionEvent.ACTION_CANCEL:
                        isSlideOut = true;
                        mHandler.removeCallbacks(task);
                        if (luYinTime < totalTime) {
                            LuYinTaiQi();
                        }
                        isSlideOut = false;
                        break;

                }
                return true;
            }
        });
        rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
        rl_comments.setOnClickListener(this);

        // 获取LayoutInflater实例
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated once here; showPopu wraps this same view in its PopupWindow, so the send button
        // and text field keep their listeners.
        mMenuView = inflater.inflate(R.layout.popuwindowsendmessage1, null);
        // 绑定点击事件
        comment_send = (Button) mMenuView.findViewById(R.id.comment_send);
        comment_send.setOnClickListener(this);
        comment_content = (EditText) mMenuView
                .findViewById(R.id.et_sendmessage1);
        // The send button background follows whether the popup text field has any text.
        comment_content.addTextChangedListener(new TextWatcher() {

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() != 0) {
                    comment_send.setBackground(getResources().getDrawable(R.drawable.send_bg));
                } else {
                    comment_send.setBackground(getResources().getDrawable(R.drawable.send_hui_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_sendmessage = (LinearLayout) mMenuView
                .findViewById(R.id.ll_sendmessage);
        ll_sendmessage.setOnClickListener(this);

        tv_newsTitle = (TextView) findViewById(R.id.tv_newsTitle);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_time = (TextView) findViewById(R.id.tv_time);
        img_head = (ImageView) findViewById(R.id.img_head);
    }

    /**
     * Ends a recording and picks one outcome from the press duration and isSlideOut, then restores
     * playback and the button. Example: a 2400 ms hold without sliding is sent (code 15, or 22 in
     * reply mode); a 1200 ms hold shows the too-short notice, hidden 500 ms later by code 30; a
     * slid-out hold is discarded.
     */
    private void LuYinTaiQi() {
        isRecording = false;

        /**
         * 录音复原
         */
        end_record = System.currentTimeMillis();
        // 录音时间>1.5秒
        if ((end_record - start_record) > 1500 && !isSlideOut) {
            rl_recording.setVisibility(View.GONE);
            mp3Path = recorder.stopRecording();

            recorder.release();
            if (loginbean != null) {
                if (reply) {
                    mHandler.sendEmptyMessage(22);
                } else
                    mHandler.sendEmptyMessage(15);
            } else {
                mHandler.sendEmptyMessage(11);
            }

        } // 上滑取消录音
        else if (isSlideOut) {
            rl_short.setVisibility(View.INVISIBLE);
            rl_recording.setVisibility(View.INVISIBLE);
            rl_cancel.setVisibility(View.INVISIBLE);
            recorder.stopRecording();
            recorder.release();
        } else if (!isSlideOut && (end_record - start_record) < 1500) { // 录音时间<1.5秒
            rl_recording.setVisibility(View.GONE);
            rl_short.setVisibility(View.VISIBLE);
            rl_cancel.setVisibility(View.GONE);
            recorder.stopRecording();
            recorder.release();
            mHandler.sendEmptyMessageDelayed(30, 500);
        } else {
            isSlideOut = false;
            if (recorder != null) {
                recorder.stopRecording();
                recorder.release();
            }

        }
        // 录音结束 恢复播放
        if (isExitPlay) {
            isExitPlay = false;
            if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {// 点播
                Intent intent = new Intent(ShowNewsDetailsActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                startService(intent);
            } else if (application.getPlayFlag() == Configs.LivePlayLeiXing) {// 直播
                Intent intent = new Intent(ShowNewsDetailsActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.LivePlayLeiXing);
                startService(intent);
            }
        }
        tv_input.setText("按住说话");
        tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
        tv_input.setTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * Requests the article detail with nodeId and newsId; the newsDetailsCode response parses
     * mainJsonBean and sends code 9.
     */
    private void initData() {
        String detailsUrl = String.format(Configs.newsDetailsUrl, nodeId, newsId);
        String cacheKey_xiao_hengtu = detailsUrl + "get";
        RequestNoDateCache(detailsUrl, cacheKey_xiao_hengtu,
                Configs.newsDetailsCode);
    }

    /**
     * Builds the page once the article is parsed: favorite icon, history entry, header fields,
     * then the cleaned body loaded into the WebView with the injected script.
     */
    private void initView() {
        List<RecommendBean> list_size = shoucang
                .getFrom(newsId);
        if (list_size != null && list_size.size() > 0) {
            img_fav.setBackgroundResource(R.drawable.collectvalue);
        } else {
            img_fav.setBackgroundResource(R.drawable.collectnews);
        }
        // mainJsonBean's news type is taken from recommen in both branches; only an article not
        // yet in history is added to it.
        List<MainJsonBean> list_history = history.getFrom(mainJsonBean.getId());
        if (list_history.size() > 0) {
            mainJsonBean.setNewsType(recommen.getNewsType());
        } else {
            mainJsonBean.setNewsType(recommen.getNewsType());
            history.add(mainJsonBean);
        }
        if (mainJsonBean != null) {
            tv_newsTitle.setText(mainJsonBean.getName());
            tv_source.setText(mainJsonBean.getNewsSource());
            tv_time.setText(TimeUtil.getDateDiff(mainJsonBean.getPubtime()));

            imageLoader.displayImage(mainJsonBean.getNewsPic(), img_head,
                    options);
            img_head = (ImageView) findViewById(R.id.img_head);
            tv_zanNum.setText(mainJsonBean.getCollectNum());// 点赞
            tv_dianji.setText(mainJsonBean.getClickCount());
        }
        // Turns escaped quotes into plain ones before cleaning, so attributes survive. Example:
        // <img src=\"a.jpg\"> becomes <img src="a.jpg">, and Jsoup.clean with the relaxed
        // whitelist then strips tags and attributes outside that list.
        String text = Jsoup.clean(mainJsonBean.getCotent().trim().replaceAll("\\\\\"", "\""),
                Whitelist.relaxed());
        String url = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
                + "<title></title></head><body>" + text + "</body></html>";
        System.out.println("url:" + url);
        // Once the page finishes, the asset script is run as an immediately called function, so it
        // sees the finished DOM.
        wb_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                wb_content.loadUrl("javascript:(" + readJS() + ")()");
            }
        });
        // Page scripts reach this object as mainActivity; loading uses a null base URL, so no page
        // origin is set.
        wb_content.addJavascriptInterface(new JavascriptInterface(), "mainActivity");
        wb_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wb_content.getSettings().setJavaScriptEnabled(true);
        wb_content.getSettings().setDefaultTextEncodingName("utf-8");
        wb_content.setBackgroundColor(0);
        wb_content.getSettings().setBlockNetworkImage(false);
        wb_content.getSettings().setUseWideViewPort(false);
        wb_content.getSettings().setDomStorageEnabled(true);
        wb_content.getSettings().setLoadWithOverviewMode(false);

        // getNewContent resizes images before the HTML is loaded.
        wb_content.loadDataWithBaseURL(null, getNewContent(url), "text/html",
                "UTF-8", null);

    }

    //From assets
    private String readJS() {
        // Reads the whole asset jsif.txt into a string in 1024-byte chunks; returns null when the
        // read fails, after closing the stream in finally.
        InputStream inStream = null;
        try {
            inStream = getAssets().open("jsif.txt");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inStream.read(bytes)) > 0) {
                outStream.write(bytes, 0, len);
            }
            return outStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Bridge exposed to page scripts; startPhotoActivity opens PhotoImgActivity with the tapped
     * image URL.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imageUrl) {
            Intent intent = new Intent(ShowNewsDetailsActivity.this, PhotoImgActivity.class);
            intent.putExtra("image_url", imageUrl);
            startActivity(intent);
        }
    }

    // 获取document对象的值
    private String getNewContent(String htmltext) {

        // Parses the wrapped page and forces every img to full width with automatic height.
        // Example: <img src="a.jpg" width="800"> becomes <img src="a.jpg" width="100%"
        // height="auto">, so wide pictures fit the screen.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");

        for (Element element : elements) {

            element.attr("width", "100%").attr("height", "auto");

        }

        return doc.toString();
    }

    /**
     * Sends the popup comment: an empty text gets a prompt, a missing login opens LoginActivity,
     * otherwise the text and recommen's title are URL-encoded into the comment URL and sent with
     * TextUpCode.
     */
    private void sendComment() {
        String content = comment_content.getText().toString();
        if (application.isLoginFlag()) {
            if (content == null || content.equals("")) {
                UserToast.toSetToast(this, "请输入评论内容");
            } else {
                String url = String.format(Configs.fasongPinglun,
                        loginbean.getUserID(), newsId,
                        URLEncoder.encode(content), URLEncoder.encode(recommen.getTitle()));
                String cacheKey_img = url + "get";
                System.out.println("url" + url);
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
            }

        } else {
            Intent intent = new Intent(ShowNewsDetailsActivity.this,
                    LoginActivity.class);
            startActivity(intent);
        }
    }

    // 添加底部view
    private void showPopu(View v) {
        // The PopupWindow is created on first use and reused; it is focusable so the text field
        // can take input.
        if (popupWindow == null) {
            // 设置PopupWindow的View
            popupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
        }
        // 设置PopupWindow弹出窗体的动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Posting the focus request lets it run after showAtLocation has attached the popup, so
        // the keyboard can open on comment_content.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    comment_content.setFocusable(true);
                    comment_content.requestFocus();
                    imm.showSoftInput(comment_content, 0);
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for this screen and for the photo popups, which were created with this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.viewMask://遮罩点击监听
                if (selectPhotoPopupWindow != null)
                    selectPhotoPopupWindow.dismiss();

                AnimationUtils.hideAlpha(viewMask);
                break;
            case R.id.tv_cancel://取消选择底部布局
                AnimationUtils.hideAlpha(viewMask);
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    selectPhotoPopupWindow = null;
                }
                break;
            // Confirms the previewed images: reply mode sends code 21 and leaves it, otherwise
            // code 20; without a login the prompt is shown instead.
            case R.id.tv_cancel_show:
                loginbean = application.getLoginResultBean();
                if (loginbean != null) {
                    if (reply) {
                        mHandler.sendEmptyMessage(21);
                        reply = false;
                    } else {
                        mHandler.sendEmptyMessage(20);
                    }
                } else {
                    Message message = new Message();
                    message.what = 11;
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.tv_take_new://跳转到相机拍照
                // 调用相机，拍摄
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is kept in IMG_SAVE_NAME so onActivityResult can find the picture
                // the camera writes to that path.
                IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getFolderPath(), IMG_SAVE_NAME)));
                startActivityForResult(intent, PHOTOHRAPH);

                AnimationUtils.hideAlpha(viewMask);
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    selectPhotoPopupWindow = null;
                }
                break;
            case R.id.tv_from_album://跳转到相册
                //最多选9张图
                Intent intent1 = new Intent(this, PhotoPickerActivity.class);
                intent1.putExtra("is_show_camera", false);
                intent1.putExtra("select_mode", 1);
                intent1.putExtra("max_num", 9);
                startActivityForResult(intent1, TAKE_PICTURE);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                AnimationUtils.hideAlpha(viewMask);
                selectPhotoPopupWindow.dismiss();
                selectPhotoPopupWindow = null;
                break;
            case R.id.tv_share://分享
                // Shares the article using its name as title and text, its picture, and a page
                // link built from the node id and article id.
                SharePopupWindow share = new SharePopupWindow(
                        this, 10,loginbean, mainJsonBean.getName(),mainJsonBean.getId());
                ShareModel model = new ShareModel();
                model.setImageUrl(mainJsonBean.getNewsPic());
                model.setText(mainJsonBean.getName());
                model.setTitle(mainJsonBean.getName());
                model.setUrl("http://www.news-site.example/wap/zhengwen.html?nodeId=" + mainJsonBean.getNodeid() + "&newsId=" + mainJsonBean.getId());
                if (IsNonEmptyUtils.isString(mainJsonBean.getPreTitle())) {
                    model.setDestrtion(mainJsonBean.getName());
                } else {
                    model.setDestrtion(mainJsonBean.getName());
                }
                share.initShareParams(model);
                share.showShareWindow();
                share.showAtLocation((View) this.findViewById(R.id.root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_share://分享
                SharePopupWindow shares = new SharePopupWindow(
                        this, 10,loginbean, mainJsonBean.getName(),mainJsonBean.getId());
                ShareModel models = new ShareModel();
                models.setImageUrl(mainJsonBean.getNewsPic());
                models.setText(mainJsonBean.getName());
                models.setTitle(mainJsonBean.getName());
                models.setUrl("http://www.news-site.example/wap/zhengwen.html?nodeId=" + mainJsonBean.getNodeid() + "&newsId=" + mainJsonBean.getId());
                if (IsNonEmptyUtils.isString(mainJsonBean.getPreTitle())) {
                    models.setDestrtion(mainJsonBean.getName());
                } else {
                    models.setDestrtion(mainJsonBean.getName());
                }
                shares.initShareParams(models);
                shares.showShareWindow();
                shares.showAtLocation((View) this.findViewById(R.id.root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Toggles between typing and hold-to-talk under the same gates as the text field, then
            // hides the keyboard so neither mode starts with it open.
            case R.id.riv_input://选择切换键盘输入还是输入图标
                loginbean = application.getLoginResultBean();
                if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                    if (loginbean != null) {
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            if (closeCommunity.equals("0")) {
                                isText = !isText;
                                // 显示的不一样
                                riv_input.setImageResource(isText ? R.drawable.keyboard : R.drawable.microphone);
                                tv_input.setVisibility(isText ? View.VISIBLE : View.INVISIBLE);
                                et_input.setVisibility(isText ? View.INVISIBLE : View.VISIBLE);
                                //状态重置
                                inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐

                            } else {
                                UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.nocommunity));
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(11);
                    }
                } else {
                    UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.silent));
                }
                break;
            case R.id.riv_select_photo:
                // Opens the camera/album chooser under the same gates as the input field; without
                // a login it goes straight to LoginActivity.
                loginbean = application.getLoginResultBean();
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(silenced) && silenced.equals("false")) {
                        if (loginbean != null) {
                            if (IsNonEmptyUtils.isString(closeCommunity)) {
                                if (closeCommunity.equals("0")) {
                                    selectPhotoPopupWindow = PhotoChangeUtil.getPicPopupWindow(this, this, root);
                                    AnimationUtils.showAlpha(viewMask);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                                } else {
                                    UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.nocommunity));
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(11);
                        }
                    } else {
                        UserToast.toSetToast(ShowNewsDetailsActivity.this, getResources().getString(R.string.silent));
                    }
                } else {
                    Intent istent = new Intent(this, LoginActivity.class);
                    startActivity(istent);
                }
                break;
            case R.id.ftv_send://发送信息
                // In reply mode the text goes straight to ToUpTextReplay; otherwise the keyboard
                // is hidden and the text is handed to the handler as code 12, or code 11 without a
                // login.
                String text_tv = et_input.getText().toString();
                //判断是不是回复页面
                Message message;
                if (reply) {
                    ToUpTextReplay(loginbean.getUserID(), activityID, messageId, "1", text_tv);
                    reply = false;
                } else {
                    //判断是否登录
                    if (loginbean != null) {
                        //当判断为非回复的时候走正常的
                        inputManager = (InputMethodManager) ShowNewsDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐


                        message = new Message();
                        message.what = 12;
                        message.obj = text_tv;
                        mHandler.sendMessage(message);

                    } else {
                        message = new Message();
                        message.what = 11;
                        mHandler.sendMessage(message);
                    }
                }
                break;
            case R.id.comment_send://进行评论
                // Sends the popup comment, closes the popup and hides the emoji panel.
                sendComment();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                FaceRelativeLayout1.hideFaceView();
                break;
            case R.id.ll_sendmessage://底部评论消失
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.rl_comments:
                // Opens the comment popup for a logged-in user unless Configs.isClose is "1".
                loginbean = application.getLoginResultBean();
                if (loginbean != null) {
                    if (Configs.isClose.equals("1")) {
                        Toast.makeText(this, "禁止评论", Toast.LENGTH_LONG).show();
                    } else {
                        showPopu(this.findViewById(R.id.root));
                    }
                } else {
                    UserToast.toSetToast(this, "请先登录");
                }
                break;
            case R.id.pinglinline:
                // Opens the full comment page for this article unless Configs.isClose is "1".
                if (Configs.isClose.equals("1")) {
                    Toast.makeText(this, "禁止评论", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent2 = new Intent(this, PingLunActivity.class);
                    intent2.putExtra("newsid", mainJsonBean.getId());
                    intent2.putExtra("findname", mainJsonBean.getName());
                    startActivity(intent2);
                }
                break;
            case R.id.dianzanline:
                // Shows the loaded like count plus one and sends the like. Example: a count of
                // "41" shows 42; the base value comes from mainJsonBean each time, and an empty
                // count shows 1.
                if (loginbean != null) {
                    String clickCount = mainJsonBean.getCollectNum();
                    if (clickCount != null && !clickCount.equals("")) {
                        int count = new Integer(clickCount);
                        tv_zanNum.setText(String.valueOf(count + 1));
                    } else {
                        tv_zanNum.setText("1");
                    }
                    initdata();
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Sends the like request with code 100 for the current user and newsId, then confirms and
     * records a like event.
     */
    private void initdata() {
        if (loginbean != null) {
            String userId = loginbean.getUserID();
            String detailsUrl = String.format(Configs.collnum, userId, newsId);
            System.out.println("detailsUrl");
            RequestNoDateCache(detailsUrl, detailsUrl + "get", 100);
            Toast.makeText(this, "点赞成功", Toast.LENGTH_LONG).show();

            FMApplication
                    .getDataanaly()
                    .articlelikeDateAnaly(FMApplication.getUid(), mainJsonBean.getName(), newsId, "/");
        } else {
            Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int length;
        // Album result: the handler only opens the preview when at least one image was picked.
        // RESULT_OK is accepted with up to 9 picks; result code 2 is accepted with any non-empty
        // selection.
        if (requestCode == TAKE_PICTURE) {
            if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
                length = Bimp.tempSelectBitmap.size();
                if (length > 0) {
                    //选择图片
                    mHandler.sendEmptyMessage(19);
                }
            } else if (resultCode == 2) {
                length = Bimp.tempSelectBitmap.size();
                if (length > 0) {
                    //选择图片
                    mHandler.sendEmptyMessage(19);
                }
            }
            //拍照请求结果回调
        } else if (requestCode == PHOTOHRAPH) {
            // Runs only for RESULT_OK, and only if a file name was set before the camera started.
            if (IMG_SAVE_NAME != null && resultCode == RESULT_OK) {
                //将保存在本地的图片取出并缩小后显示在界面上
                File imgFile = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
                Uri localUri = Uri.fromFile(imgFile);
                // Asks the media scanner to index the new photo so it appears in the gallery.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                sendBroadcast(localIntent);

                // The saved rotation is read from the file and applied after decoding, so the
                // preview shows the picture upright.
                int degree = FileUtil.readPictureDegree(imgFile.getAbsolutePath());

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes at half width and half height. Example: a 4000x3000 photo becomes a
                // 2000x1500 bitmap, a quarter of the pixels.
                opts.inSampleSize = 2;
                Bitmap cbitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
                Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);

                ItemImage item = new ItemImage();
                item.setBitmap(bm);
                item.setFilepath(imgFile.getAbsolutePath());
                item.setResult(true);
                Bimp.tempSelectBitmap.add(item);
                mHandler.sendEmptyMessage(19);
            }

        }
    }

    /**
     * 返回的唯一方法
     *
     * @param result
     * @param code
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {
        // Routes successful responses to setData by request code.
        setData(result, code);
    }

    /**
     * TextUpCode here expects a JSON array whose first object's status is "1" for success (code
     * 36) and anything else for failure (code 37). The 10001 branch fills the list but, unlike
     * initDataNetOrNoCache, does not store the community flags.
     */
    private void setData(String result, int code) {
        if (code == Configs.TextUpCode) {
            JSONObject json = (JSONObject) JSON.parseArray(result).get(0);
            if (json.getString("status").trim().equals("1"))
                mHandler.sendEmptyMessage(36);
            else {
                mHandler.sendEmptyMessage(37);
            }
        } else if (code == 10001) {
            System.out.println("resultresultresult+10001=" + result);
            if (startid.equals("")) {
                JSONObject jsonObject = JSON.parseObject(result);
                String results_ss = jsonObject.getString("msgList");
                jsonObject.getString("needCheck");
                jsonObject.getString("closeCommunity");
                jsonObject.getString("silenced");
                newpinglunList = JSON.parseArray(results_ss,
                        HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(newpinglunList))
                    mHandler.sendEmptyMessage(51);
                else
                    mHandler.sendEmptyMessage(52);
            }
        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {

    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {

    }

    /**
     * Second response route. Comment-list responses also store the community flags; board text and
     * reply sends are judged by whether the body contains the failure text, with 13 for failure
     * and 14 for success.
     */
    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        if (code == 10001) {
            System.out.println("resultresultresult+10001=" + result);
            if (startid.equals("")) {
                JSONObject jsonObject = JSON.parseObject(result);
                String results_ss = jsonObject.getString("msgList");
                needCheck = jsonObject.getString("needCheck");
                closeCommunity = jsonObject.getString("closeCommunity");
                silenced = jsonObject.getString("silenced");
                newpinglunList = JSON.parseArray(results_ss,
                        HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(newpinglunList))
                    mHandler.sendEmptyMessage(51);
                else
                    mHandler.sendEmptyMessage(52);
            }
        } else if (code == Configs.TextUpCode) {//讨论区发送消息
            System.out.println("resultresultresult" + result);
            if (result.contains("发送失败")) {
                et_input.setText("");
                Message message = new Message();
                message.what = 13;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 14;
                mHandler.sendMessage(message);
            }
        } else if (code == Configs.TextUpReplyCode) {//回复消息
            // Reply mode ends on any reply response, successful or not.
            reply = false;
            if (result.contains("发送失败")) {
                et_input.setText("");
                Message message = new Message();
                message.what = 13;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 14;
                mHandler.sendMessage(message);
            }

        } else if (code == Configs.MessageBoardCode) {//图片或语音上传成功后,
            //初始化数据
            if (result.contains("发送成功")) {
                initPingLunData();
            }
        } else if (code == Configs.MessageBoardMoreCode) {
            // Refreshes only the community flags from this response.
            System.out.println("resultresultresult" + result);
            JSONObject jsonObject = JSON.parseObject(result);
            jsonObject.getString("msgList");
            silenced = jsonObject.getString("silenced");
            closeCommunity = jsonObject.getString("closeCommunity");
            needCheck = jsonObject.getString("needCheck");

        } else if (code == Configs.newsDetailsCode) {
            // A non-null parse sends code 9, which builds the page; nothing is shown for a null
            // parse.
            mainJsonBean = JSON.parseObject(result, MainJsonBean.class);
            if (mainJsonBean != null) {
                mHandler.sendEmptyMessage(9);
            }

        }
    }


    /**
     * userid 用户编号，
     * bbsid 活动编号
     * type 1 文字 2 图片 3 语音
     * context 信息
     */
    private void ToUpText(String userid, String bbsid, String context) {
        // The text is URL-encoded as UTF-8 into the query, with type "1". The loading dialog is
        // shown only when the network is available.
        try {
            String url = String.format(Configs.Url_ActivityList, userid, bbsid, "1", URLEncoder.encode(context, "utf-8"));
            String cacheKey_img = url + "get";
            if (IsNonEmptyUtils.isNet(this)) {
                showLoadingDialog(this, "", "");
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
            } else UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片上传
     *
     * @param absolutePath
     */
    private void toUpImg(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        // Builds the board URL with type "2" for images and an empty text field, then posts the
        // packaged file as a multipart "file" part.
        String url = String.format(Configs.Url_ActivityList, loginbean.getUserID(), activityID, "2", "");
        RequestParams params = new RequestParams();// 创建上传实体
        params.addBodyParameter("file", new File(absolutePath));// 发送文件
        HttpUtils http = new HttpUtils();// http技术
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // The division is done in long before the cast. Example: 51200 of
                    // 204800 bytes sent gives 5120000 / 204800 = 25 percent.
                    int precent = (int) (current * 100 / total);
                    pb_upload.setProgress(precent);
                    System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a body containing the success text sends code 16; any other body sends no
                // message.
                if (responseInfo.result.contains("发送成功")) {
                    mHandler.sendEmptyMessage(16);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("upload:" + error.getExceptionCode() + ":" + msg);
                AnimationUtils.hideAlpha(viewMask);
                UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                mHandler.sendEmptyMessage(18);
            }
        });
    }

    /**
     * 语音上传
     *
     * @param absolutePath
     */
    public void toUpMp3(String absolutePath) {
        // Same as toUpImg with type "3" for voice; the packaged clip goes in the "file" part.
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        String url = String.format(Configs.Url_ActivityList, loginbean.getUserID(), activityID, "3", "");
        RequestParams params = new RequestParams();// 创建上传实体
        params.addBodyParameter("file", new File(absolutePath));// 发送文件
        HttpUtils http = new HttpUtils();// http技术
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    // Percent of bytes sent, fed to the progress bar while uploading.
                    int precent = (int) (current * 100) / (int) total;
                    pb_upload.setProgress(precent);
                    System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.contains("发送成功")) {
                    mHandler.sendEmptyMessage(16);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                AnimationUtils.hideAlpha(viewMask);
                UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                mHandler.sendEmptyMessage(18);
            }
        });
    }


    /**
     * 回复布局
     */
    @Override
    public void setreply(String mId, String name) {
        // Enters reply mode for message mId: focuses et_input, opens the keyboard and shows the
        // name in the hint. Later text, image and voice sends target this message until reply is
        // cleared.
        reply = true;
        messageId = mId;
        if (et_input != null) {
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();

            inputManager = (InputMethodManager) et_input.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
            et_input.setHint("回复@" + name + ":");
        }
    }


    /**
     * Paths handed to FileUtil.packageFile for the next upload; image codes replace the list,
     * voice codes clear and refill it.
     */
    private List<String> listapth = new ArrayList<String>();
    /**
     * Second argument of the comment-list URL; nothing in this class changes it.
     */
    private String startid = "";

    @Override
    public void onCurrentVoice(int currentVolume) {
        // The volume level is posted as the message code, so levels 1 to 8 reach the frame cases
        // in mHandler.
        mHandler.sendEmptyMessage(currentVolume);
    }

    /**
     * Reply text: the content is URL-encoded as UTF-8 with the given message type and sent with
     * TextUpReplyCode, or a no-network notice is shown.
     */
    private void ToUpTextReplay(String userid, String bbsid, String messageId, String messageType, String content) {
        try {
            String url = String.format(Configs.Url_ActivityReplyWord, userid, bbsid, messageId, messageType, URLEncoder.encode(content, "utf-8"));
            String cacheKey_img = url + "get";
            if (IsNonEmptyUtils.isNet(this)) {
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
            } else
                UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Image reply: like toUpImg, but uses the reply URL with messageId and type "2". Success and
     * failure both leave reply mode, with code 16 or 24.
     */
    private void toUpImgReply(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        String url = String.format(Configs.Url_ActivityReplyWord, loginbean.getUserID(), activityID, messageId, "2", "");
        RequestParams params = new RequestParams();// 创建上传实体
        params.addBodyParameter("file", new File(absolutePath));// 发送文件
        HttpUtils http = new HttpUtils();// http技术
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    int precent = (int) (current * 100 / total);
                    pb_upload.setProgress(precent);
                    System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.contains("发送成功")) {
                    mHandler.sendEmptyMessage(16);
                    reply = false;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("upload:" + error.getExceptionCode() + ":" + msg);
                UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                mHandler.sendEmptyMessage(24);
                reply = false;
            }
        });
    }

    /**
     * 语音上传
     *
     * @param absolutePath
     */
    public void toUpMp3Reply(String absolutePath) {
        // Voice reply: like toUpMp3, but uses the reply URL with messageId and type "3". Success
        // and failure both leave reply mode, with code 16 or 24.
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        String url = String.format(Configs.Url_ActivityReplyWord, loginbean.getUserID(), activityID, messageId, "3", "");
        RequestParams params = new RequestParams();// 创建上传实体
        params.addBodyParameter("file", new File(absolutePath));// 发送文件
        HttpUtils http = new HttpUtils();// http技术
        http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    int precent = (int) (current * 100) / (int) total;
                    pb_upload.setProgress(precent);
                    System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.contains("发送成功")) {
                    mHandler.sendEmptyMessage(16);
                    reply = false;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UserToast.toSetToast(ShowNewsDetailsActivity.this, "上传失败");
                mHandler.sendEmptyMessage(24);
                reply = false;
            }
        });
    }


}
