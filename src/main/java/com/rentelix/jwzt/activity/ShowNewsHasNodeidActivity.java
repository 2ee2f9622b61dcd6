/*
 * Shows one news article with its comments and lets the user favourite, like, share, and post
 * text, photo or hold-to-talk voice comments and replies. onCreate reads the intent extras and
 * fires two requests through RequestNoDateCache: the article detail and the first page of
 * comments. Their responses come back in initDataNetOrNoCache, keyed by request code, which parses
 * them and posts numbered messages to mHandler; mHandler then updates the views. The loaded
 * mainJsonBean, the reply/messageId pair and the silenced/closeCommunity/needCheck flags are state
 * shared across these paths. initView and the share, like and comment-list handlers need
 * mainJsonBean, so they only work after the detail response has been parsed.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.lidroid.xutils.http.client.HttpRequest;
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
 * Acts as the click listener for its own views and for the popups built by PhotoChangeUtil.
 * VolumeListener feeds recorder levels into onCurrentVoice, and CommunityReplyInterface lets a
 * caller switch the input into reply mode through setreply.
 */
public class ShowNewsHasNodeidActivity extends BaseActivity implements
		View.OnClickListener, VolumeListener, CommunityReplyInterface {
	/**
	 * Request code for the camera capture; onActivityResult accepts it only together with a
	 * non-null IMG_SAVE_NAME and RESULT_OK.
	 */
	public static final int PHOTOHRAPH = 100; // 拍照
	private MyListView lv_newlist;
	private TextView tv_titlename, tv_newsTitle, tv_source, tv_time;
	private TextView ftv_send, tv_input, ftv_canncel;
	private ImageView iv_back, img_share;
	private ProgressBar pb_upload;
	private WebView wb_content;
	private ImageView img_fav;
	private RelativeLayout rl_zanwu, rl_comments, dianzanline,pinglinline;
	private LoginResultBean loginbean;
	/**
	 * Both come from the intent extras "ids" and "nodeid" and are formatted into the detail URL.
	 * newsId alone keys the favourite store, the comment list, likes and comment posts.
	 */
	private String newsId, nodeId;
	/**
	 * hasAnimation is true when the input was empty just before a change. reply stays true from
	 * setreply until a send or upload ends it. isExitPlay marks that playback was paused for
	 * recording. isRecording keeps the one-second ticker alive. isSlideOut marks a finger dragged
	 * above the talk button.
	 */
	private boolean hasAnimation, reply, isExitPlay, isRecording, isSlideOut;
	private SelectPhotoPopupWindow selectPhotoPopupWindow;
	/**
	 * Static, but reassigned on every onCreate, so the last created instance's options are the
	 * ones in use.
	 */
	private static ImageLoader imageLoader;
	private TextView tv_dianji;
	private FMApplication application;
	private RecommendBean recommen;
	private HostoryBeanBuser history;
	private RelativeLayout rl_recording, rl_cancel, rl_short;
	private ImageView iv_recording, img_head, hide_down;
	private View viewMask, root;
	private TextView ftv_recording;
	/**
	 * activityID is set equal to newsId in onCreate and sent as the bbs id for every upload.
	 * messageId holds the comment being replied to, set by setreply.
	 */
	private String activityID, messageId;
	private static DisplayImageOptions options;
	private MyAudioRecorder recorder;
	/**
	 * Wall-clock millisecond stamps of press and release; LuYinTaiQi compares their difference
	 * against 1500.
	 */
	private long start_record, end_record;
	/**
	 * Whole seconds counted by task during a recording; reaching totalTime (60) ends the recording
	 * automatically through message 35.
	 */
	private int luYinTime;
	/**
	 * mp3Path is whatever recorder.stopRecording returned for the last kept recording.
	 * IMG_SAVE_NAME is the UUID file name chosen before launching the camera.
	 */
	private String mp3Path, IMG_SAVE_NAME;
	private int totalTime = 60;
	/**
	 * Scratch list of file paths handed to FileUtil.packageFile. Voice uploads clear it and add
	 * one path; image uploads replace it with a new list.
	 */
	private List<String> listapth = new ArrayList<String>();
	private LinearLayout ll_sendmessage;
	private InputMethodManager inputManager;
	private EditText et_input;
	private ShouCangLishiBuser shoucang;
	private View mMenuView;
	private PopupWindow popupWindow;
	private EditText comment_content;
	private Button comment_send;
	private LayoutInflater inflater;
	private PhotoShowPopupWindow showPopupWindow;
	private MainJsonBean mainJsonBean;
	/**
	 * Filled from the comment-list response. Input is allowed only when silenced equals "false"
	 * and closeCommunity equals "0". needCheck "1" adds a pending-review toast after a successful
	 * post.
	 */
	private String silenced, needCheck, closeCommunity;
	private RelativeLayout rl_nochatmessage;
	/**
	 * Snapshot of the article's collect count taken just before message 50 draws the incremented
	 * number.
	 */
	private String clickCount_click;
	/**
	 * Paging cursor for the comment list. It is formatted into the URL, and the 10001 response is
	 * parsed only while it is the empty string.
	 */
	private String startid = "";
	private TextView tv_zanNum;
	private TextView tv_pinglunNum;
	private List<HuoDongListBean> newpinglunList;
	private static final int TAKE_PICTURE = 1;
	private static final int TAKE_PICSELECT = 2;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shownewsdetails_layout);
		application = (FMApplication) getApplication();
		loginbean = application.getLoginResultBean();
		// The recorder is created up front; the ACTION_DOWN handler builds a new one only if this
		// field is null.
		recorder = new MyAudioRecorder("voice_luyin");
		// The same replace drawable is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		shoucang = new ShouCangLishiBuser(this);
		// recommen comes from the "bean" extra and is later used by the favourite toggle, the
		// history entry, the comment title and the analytics calls.
		recommen = (RecommendBean) getIntent().getSerializableExtra("bean");
		history = new HostoryBeanBuser(this);
		// Views must be bound before the requests below, because their responses are drawn into
		// these views.
		findView();
		newsId = getIntent().getStringExtra("ids");
		nodeId = getIntent().getStringExtra("nodeid");
		// Uploads and text posts use activityID, so article comments are posted against the news
		// id.
		activityID = newsId;
		initData();
		initPingLunData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The return analytics call needs the article name, so it is skipped when the detail never
		// loaded.
		if (mainJsonBean != null) {
			FMApplication.getDataanaly().articlereturnDateAnaly(FMApplication.getUid(),mainJsonBean.getName(), newsId,"/");
		}
	}
	/**
	 * Requests the comment list for newsId starting at startid, with cache key url + "get".
	 * Request code 10001 is handled at the end of initDataNetOrNoCache, which posts 51 or 52. It
	 * is also called again after a successful post (message 36) and after a message-board send.
	 */
	private void initPingLunData() {
		String url = String.format(Configs.getPinglun, newsId,startid);
		String cacheKey_pinglun = url + "get";
		RequestNoDateCache(url, cacheKey_pinglun, 10001);
		System.out.println("resultresultresult+url="+url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService page end and page start use the same page name, so onResume and onPause pair
		// up.
		StatService.onPause(this);
		StatService.onPageEnd(this, "ShowNewsHasNodeidActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "ShowNewsHasNodeidActivity");
	}

	/**
	 * Binds the layout views and wires their listeners. It also inflates the comment popup content
	 * once (mMenuView) so showPopu can reuse it.
	 */
	private void findView() {
		lv_newlist = (MyListView) findViewById(R.id.lv_newlist);
		tv_titlename = (TextView) findViewById(R.id.tv_name);
		((TextView) findViewById(R.id.tv_edit)).setVisibility(View.INVISIBLE);
		tv_titlename.setText("正文");
		wb_content = (WebView) findViewById(R.id.webView1);
		viewMask = (View) findViewById(R.id.view_mask);
		root = (View) findViewById(R.id.root);
		viewMask = (View) findViewById(R.id.viewMask);
		ftv_send = (TextView) findViewById(R.id.ftv_send);
		ftv_send.setOnClickListener(this);
		tv_input = (TextView) findViewById(R.id.tv_input);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		findViewById(R.id.riv_select_photo).setOnClickListener(this);
		pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
		pb_upload.setVisibility(View.GONE);
		ftv_canncel = (TextView) findViewById(R.id.ftv_canncel);
		rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
		rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
		rl_short = (RelativeLayout) findViewById(R.id.rl_short);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		ftv_recording = (TextView) findViewById(R.id.ftv_recording);
		img_fav = (ImageView) findViewById(R.id.imageView2);
		tv_dianji = (TextView) findViewById(R.id.tv_dianji);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(this);
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

		dianzanline = (RelativeLayout) findViewById(R.id.dianzanline);
		tv_zanNum = (TextView) findViewById(R.id.tv_zanNum);
		tv_pinglunNum = (TextView) findViewById(R.id.tv_pinglunNum);
		dianzanline.setOnClickListener(this);
		pinglinline = (RelativeLayout) findViewById(R.id.pinglinline);
		pinglinline.setOnClickListener(this);

		// Toggles the favourite in the local store. If a row for newsId exists, it is deleted and
		// the empty icon shown; otherwise recommen is added, the filled icon shown and the
		// favourite reported. In both branches recommen first gets the current id and node id, so
		// the stored row matches this article.
		img_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<RecommendBean> list_sizes = shoucang.getFrom(newsId);
				if (list_sizes != null && list_sizes.size() > 0) {
					img_fav.setBackgroundResource(R.drawable.collectnews);
					recommen.setId(newsId);
					recommen.setNode_id(nodeId);
					shoucang.detelFrom(recommen);
				} else {
					img_fav.setBackgroundResource(R.drawable.collectvalue);
					recommen.setId(newsId);
					recommen.setNode_id(nodeId);
					shoucang.add(recommen);
					FMApplication.getDataanaly().articlefavoriteDateAnaly(FMApplication.getUid(),recommen.getName(), newsId,"/");
				}

			}

		});

		et_input = (EditText) findViewById(R.id.et_input);
		// Decides on each touch whether the keyboard may open. It opens only when silenced is
		// "false", the user is logged in and closeCommunity is "0". A silenced user gets the
		// silent toast, a logged-out user gets message 11, and closeCommunity other than "0" gets
		// the closed toast. An empty closeCommunity changes nothing. Returning false lets the
		// EditText still handle the touch itself.
		et_input.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the login again on every touch, so a login completed in LoginActivity
				// takes effect without recreating this screen.
				loginbean = application.getLoginResultBean();
				if (IsNonEmptyUtils.isString(silenced)
						&& silenced.equals("false")) {
					if (loginbean != null) {
						if (IsNonEmptyUtils.isString(closeCommunity)) {
							if (closeCommunity.equals("0")) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								// 显示软键盘
								imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
								et_input.setFocusable(true);
								et_input.setFocusableInTouchMode(true);
							} else {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								et_input.setFocusable(false);
								et_input.setFocusableInTouchMode(false);
								UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.nocommunity));
							}
						}
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						et_input.setFocusable(false);
						et_input.setFocusableInTouchMode(false);
						mHandler.sendEmptyMessage(11);
					}
				} else {
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.silent));
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					et_input.setFocusable(false);
					et_input.setFocusableInTouchMode(false);
				}
				return false;
			}
		});
		// beforeTextChanged records whether the field was empty, and onTextChanged animates the
		// send and cancel buttons only on that empty-to-text step. Typing "a" into an empty box
		// shows them; typing "b" next does not animate again. Clearing the box hides both buttons,
		// leaves reply mode and drops focus.
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (loginbean != null) {
					if (TextUtils.isEmpty(s)) {
						ftv_send.setVisibility(View.GONE);
						ftv_canncel.setVisibility(View.GONE);
						AnimationUtils.scaleDownAndHideAlpha(ftv_send);
						AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
						ftv_send.setClickable(false);
						if (reply) {
							reply = false;
						}
						et_input.clearFocus();
					} else {
						ftv_send.setClickable(true);
						if (hasAnimation) {
							if (reply) {
								ftv_send.setVisibility(View.VISIBLE);
								ftv_canncel.setVisibility(View.VISIBLE);
								AnimationUtils.scaleUpAndShowAlpha(ftv_send);
								AnimationUtils.scaleUpAndShowAlpha(ftv_canncel);
							} else {
								ftv_send.setVisibility(View.VISIBLE);
								ftv_canncel.setVisibility(View.GONE);
								AnimationUtils.scaleUpAndShowAlpha(ftv_send);
								AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
							}
						}
					}
				} else {
					mHandler.sendEmptyMessage(11);
				}
				// At 140 or more characters a length warning toast appears on every change; the
				// text itself is not cut.
				String content = et_input.getText().toString();
				if (IsNonEmptyUtils.isString(content)
						&& content.length() >= 140) {
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.communityMaxLength));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.length() == 0) {
					hasAnimation = true;
				} else {
					hasAnimation = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Hold-to-talk button. Returning true consumes the whole gesture, so MOVE, UP and CANCEL
		// keep arriving here after DOWN.
		tv_input.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Stamps the start time, starts recording and registers this activity for volume
				// callbacks, which drive the recording animation frames.
				case MotionEvent.ACTION_DOWN:
					isSlideOut = false;
					if (recorder != null) {
						start_record = System.currentTimeMillis();
						recorder.prepare();
						recorder.startRecording();
						recorder.setmVolumeListener(ShowNewsHasNodeidActivity.this);
						rl_recording.setVisibility(View.VISIBLE);
					} else {
						recorder = new MyAudioRecorder("voice_luyin");
						recorder.prepare();
						recorder.startRecording();
					}
					tv_input.setText("松开自动发送");
					tv_input.setTextColor(getResources()
							.getColor(R.color.white));
					tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);
					ftv_recording.setText("上滑取消发送");
					iv_recording.setImageResource(R.drawable.record01);
					// If the app's player is running, it is paused through MediaPlayService with
					// the matching type, and isExitPlay tells LuYinTaiQi to restart it afterwards.
					if (application.isPlayIsFlag()) {
						isExitPlay = true;
						if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
							Intent intent = new Intent(
									ShowNewsHasNodeidActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.DemendPlayLeiXing);
							startService(intent);
						} else if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
							Intent intent = new Intent(
									ShowNewsHasNodeidActivity.this,
									MediaPlayService.class);
							intent.putExtra("Play_State", "pause");
							intent.putExtra("type", Configs.LivePlayLeiXing);
							startService(intent);
						}
					}
					// isRecording must be set before the task is posted, because the task reschedules
					// itself only while isRecording is true.
					isRecording = true;
					luYinTime = 0;
					// Removing any pending tick first keeps a single one-second chain, even if a
					// previous gesture left one queued.
					mHandler.removeCallbacks(task);
					mHandler.postDelayed(task, 1000);
					break;
				case MotionEvent.ACTION_MOVE:
					System.out.println("Y值" + event.getY() + "X值" + event.getX());
					// getY is relative to the button, so a value below -100 means the finger is
					// more than 100 pixels above its top edge; the cancel overlay replaces the
					// recording overlay.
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
				case MotionEvent.ACTION_UP:
					// When 60 seconds were already reached, message 35 has already ended the
					// recording, so release only hides the overlays instead of stopping a second
					// time.
					if (luYinTime >= totalTime) {
						rl_short.setVisibility(View.GONE);
						rl_recording.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.GONE);
					} else {
						LuYinTaiQi();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture is treated as a slide-out, so LuYinTaiQi discards the
					// file; the flag is reset afterwards for the next press.
					isSlideOut = true;
					if (luYinTime < totalTime) {
						LuYinTaiQi();
					}
					isSlideOut = false;
					break;
				}
				return true;

			}
		});
		tv_newsTitle = (TextView) findViewById(R.id.tv_newsTitle);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_time = (TextView) findViewById(R.id.tv_time);
		img_head = (ImageView) findViewById(R.id.img_head);

		rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
		rl_comments.setOnClickListener(this);

		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popuwindowsendmessage1, null);
		comment_send = (Button) mMenuView.findViewById(R.id.comment_send);
		comment_send.setOnClickListener(this);
		comment_content = (EditText) mMenuView
				.findViewById(R.id.et_sendmessage1);
		// The send button shows the send_bg background when the popup text is non-empty and
		// send_hui_bg when it is empty. setBackground needs API 16, hence the annotations.
		comment_content.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() != 0) {
					comment_send.setBackground(getResources().getDrawable(
							R.drawable.send_bg));
				} else {
					comment_send.setBackground(getResources().getDrawable(
							R.drawable.send_hui_bg));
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
		// The outer area of the popup layout is clickable, and onClick dismisses the popup when it
		// is tapped.
		ll_sendmessage.setOnClickListener(this);

	}

	/**
	 * Ends a hold-to-talk recording. Clearing isRecording stops the one-second ticker at its next run. A
	 * hold longer than 1500 ms that was not slid out keeps the file and uploads it: message 22 in
	 * reply mode, 15 otherwise, or the login prompt when logged out. Sliding out discards the
	 * file. A hold under 1500 ms shows the too-short overlay. For example, 1200 ms counts as too
	 * short and 2000 ms is uploaded. A hold of exactly 1500 ms, not slid out, reaches the last
	 * branch and only stops the recorder.
	 */
	private void LuYinTaiQi() {
		isRecording = false;
		end_record = System.currentTimeMillis();
		if ((end_record - start_record) > 1500 && !isSlideOut) {
			rl_recording.setVisibility(View.GONE);
			mp3Path = recorder.stopRecording();
			recorder.release();
			if (loginbean != null) {
				if (reply) {
					mHandler.sendEmptyMessage(22);
				} else {
					mHandler.sendEmptyMessage(15);
				}
			} else {
				mHandler.sendEmptyMessage(11);
			}
		} else if (isSlideOut) {
			rl_short.setVisibility(View.INVISIBLE);
			rl_recording.setVisibility(View.INVISIBLE);
			rl_cancel.setVisibility(View.INVISIBLE);
			recorder.stopRecording();
			recorder.release();
		} else if (!isSlideOut && (end_record - start_record) < 1500) {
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
		// Restarts the playback that ACTION_DOWN paused, using the same play type the application
		// currently reports.
		if (isExitPlay) {
			isExitPlay = false;
			if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
				Intent intent = new Intent(ShowNewsHasNodeidActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "restart");
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				startService(intent);
			} else if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
				Intent intent = new Intent(ShowNewsHasNodeidActivity.this,
						MediaPlayService.class);
				intent.putExtra("Play_State", "restart");
				intent.putExtra("type", Configs.LivePlayLeiXing);
				startService(intent);
			}
		}
		// Puts the talk button back to its idle label and colours, whatever branch ran above.
		tv_input.setText("按住说话");
		tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
		tv_input.setTextColor(getResources().getColor(R.color.grey));
	}

	/**
	 * Builds the detail URL from nodeId then newsId. The response code Configs.newsDetailsCode is
	 * parsed into mainJsonBean, which posts message 9, which runs initView.
	 */
	private void initData() {
		String url = String.format(Configs.newsDetailsUrl, nodeId, newsId);
		String cacheKey_xiao_hengtu = url + "get";
		RequestNoDateCache(url, cacheKey_xiao_hengtu, Configs.newsDetailsCode);
	}

	/**
	 * Runs from message 9 once mainJsonBean is parsed. It sets the favourite icon from the local
	 * store and records a history entry. It then fills the header and builds the article HTML for
	 * the WebView.
	 */
	private void initView() {
		List<RecommendBean> list_size = shoucang.getFrom(newsId);
		if (list_size != null && list_size.size() > 0) {
			img_fav.setBackgroundResource(R.drawable.collectvalue);
		} else {
			img_fav.setBackgroundResource(R.drawable.collectnews);
		}
		// A history row is added only when none exists for this article id, so reopening the
		// article adds no duplicate; its news type is copied from recommen.
		List<MainJsonBean> list_history = history.getFrom(mainJsonBean.getId());
		if (list_history == null || list_history.size() <= 0) {
			mainJsonBean.setNewsType(recommen.getNewsType());
			history.add(mainJsonBean);
		}
		if (mainJsonBean != null) {
			tv_newsTitle.setText(mainJsonBean.getName());
			tv_source.setText(mainJsonBean.getNewsSource());
			tv_time.setText(TimeUtil.getDateDiff(mainJsonBean.getPubtime()));
			imageLoader.displayImage(mainJsonBean.getNewsPic(), img_head,options);
			img_head = (ImageView) findViewById(R.id.img_head);
			// The collect count is shown only when it is a non-empty string; the click count is
			// set unconditionally.
			if (IsNonEmptyUtils.isString(mainJsonBean.getCollectNum())) {
				tv_zanNum.setVisibility(View.VISIBLE);
				tv_zanNum.setText(mainJsonBean.getCollectNum());
			}
			tv_dianji.setText(mainJsonBean.getClickCount());
		}
		// Turns each backslash-escaped quote into a plain quote so attributes parse, then keeps
		// only relaxed-whitelist tags plus a style attribute on every element. For example, `<p
		// style=\"color:red\">` becomes `<p style="color:red">` and survives cleaning, while
		// script tags are dropped.
		String text = Jsoup.clean(mainJsonBean.getCotent().trim()
				.replaceAll("\\\\\"", "\""),
				Whitelist.relaxed().addAttributes(":all", "style"));

		// Wraps the cleaned body in a full XHTML document with a UTF-8 meta tag, so the WebView
		// decodes the text correctly.
		String url = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>"
				+ "</head>" + "<body>" + text + "</body>" + "</html>";

		System.out.println("url:" + url);
		// Single-column layout and no wide viewport keep text within the screen width. JavaScript
		// is on because the injected js.txt script and the mainActivity bridge need it. Background
		// colour 0 is fully transparent.
		wb_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wb_content.getSettings().setJavaScriptEnabled(true); // 设置支持JS
		wb_content.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
		wb_content.setBackgroundColor(0); // 设置背景色
		wb_content.getSettings().setLoadWithOverviewMode(true);
		wb_content.getSettings().setBlockNetworkImage(false);// 设置显示图片
		wb_content.getSettings().setUseWideViewPort(false);
		wb_content.getSettings().setDomStorageEnabled(true);// 使DOM storage API能够使用

		// getNewContent first forces every image to full width. The null base URL means relative
		// links have no origin to resolve against.
		wb_content.loadDataWithBaseURL(null, getNewContent(url), "text/html",
				"UTF-8", null);
		// Exposes JavascriptInterface to page scripts under the name mainActivity, so the page can
		// call startPhotoActivity.
		wb_content.addJavascriptInterface(new JavascriptInterface(),
				"mainActivity");
		// Keeps link navigation inside this WebView. After each load it re-measures with
		// UNSPECIFIED specs so the view can grow to the content height, then runs js.txt as an
		// immediately invoked function.
		wb_content.setWebViewClient(new WebViewClient() { // 防止在网页时跳出浏览器或者外部应用；
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				// 重新测量
				wb_content.measure(w, h);

				// 注入assets中的js.txt脚本
				wb_content.loadUrl("javascript:(" + readJS() + ")()");

			}
		});
	}

	/**
	 * Bridge object handed to the WebView. Its annotated method opens PhotoImgActivity with the
	 * tapped image URL as the "image_url" extra.
	 */
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void startPhotoActivity(String imageUrl) {

			Intent intent = new Intent(ShowNewsHasNodeidActivity.this,
					PhotoImgActivity.class);
			intent.putExtra("image_url", imageUrl);
			startActivity(intent);
		}
	}

	/**
	 * Reads the js.txt asset into memory in 1024-byte chunks and returns it as a string using the
	 * default charset. On IOException it returns null, which the caller concatenates into the
	 * injected URL as the text "null".
	 */
	private String readJS() {
		try {
			InputStream inStream = getAssets().open("js.txt");

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len;
			while ((len = inStream.read(bytes)) > 0) {
				outStream.write(bytes, 0, len);
			}
			inStream.close();
			return outStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the page and overwrites the style of every img element with width 100% and automatic
	 * height. Any width set by the article, such as style="width:800px", is replaced, so images
	 * scale to the screen while keeping their aspect ratio.
	 */
	private String getNewContent(String htmltext) {
		Document doc = Jsoup.parse(htmltext);
		Elements elements = doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("style", "width:100%;height:auto;");
		}
		return doc.toString();
	}

	/**
	 * Posts the popup's text as a comment. The user must be logged in according to
	 * application.isLoginFlag, otherwise LoginActivity opens. Empty text only shows a toast. The
	 * URL carries the user id, newsId, the encoded text and the encoded recommen title, and the
	 * request uses Configs.TextUpCode.
	 */
	private void sendComment() {
		String content = comment_content.getText().toString();
		if (application.isLoginFlag()) {

			if (content != null && !content.equals("")) {
				System.out.println("loginbean.getUserID()"
						+ loginbean.getUserID());
				System.out.println("loginbean.getUserID()" + newsId);
				System.out.println("loginbean.getUserID()" + newsId);
				String url = String
						.format(Configs.fasongPinglun, loginbean.getUserID(),
								newsId, URLEncoder.encode(content),
								URLEncoder.encode(recommen.getTitle()));
				String cacheKey_img = url + "get";
				System.out.println("url" + url);
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);

			} else {
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this,
						"请输入评论内容");
			}
		} else {
			Intent intent = new Intent(ShowNewsHasNodeidActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Dispatches by view id. The photo popups register this activity as their listener, so their
	 * buttons (tv_take_new, tv_from_album, tv_cancel, tv_cancel_show) also arrive here.
	 */
	@SuppressLint("UseValueOf") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewMask:
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
			}
			AnimationUtils.hideAlpha(viewMask);
			break;
		case R.id.img_share:
		{
			// Share type 10 with the article's name and id; the model's image, text, title and
			// description come from the loaded article, and its link carries nodeId and newsId as
			// query parameters.
			SharePopupWindow share = new SharePopupWindow(
					ShowNewsHasNodeidActivity.this, 10, loginbean,
					mainJsonBean.getName(), mainJsonBean.getId());
			ShareModel model = new ShareModel();
			model.setImageUrl(mainJsonBean.getNewsPic());
			model.setText(mainJsonBean.getName());
			model.setTitle(mainJsonBean.getName());
			model.setUrl("http://www.news-site.example/wap/mwap/zhengwen.html?nodeId="
					+ mainJsonBean.getNodeid() + "&newsId="
					+ mainJsonBean.getId());
			if (IsNonEmptyUtils.isString(mainJsonBean.getPreTitle())) {
				model.setDestrtion(mainJsonBean.getName());
			} else {
				model.setDestrtion(mainJsonBean.getName());
			}
			
			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			// 取消
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			break;
		case R.id.tv_share:
		{
			SharePopupWindow shares = new SharePopupWindow(
					ShowNewsHasNodeidActivity.this, 10, loginbean,
					mainJsonBean.getName(), mainJsonBean.getId());
			ShareModel models = new ShareModel();
			models.setImageUrl(mainJsonBean.getNewsPic());
			models.setText(mainJsonBean.getName());
			models.setTitle(mainJsonBean.getName());
			models.setUrl("http://www.news-site.example/wap/mwap/zhengwen.html?nodeId=" + mainJsonBean.getNodeid() + "&newsId=" + mainJsonBean.getId());
			if (IsNonEmptyUtils.isString(mainJsonBean.getPreTitle())) {
				models.setDestrtion(mainJsonBean.getName());
			} else {
				models.setDestrtion(mainJsonBean.getName());
			}
			
			shares.initShareParams(models);
			shares.showShareWindow();
			shares.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		// Uses the same gate as the text input: logged in, silenced "false" and closeCommunity
		// "0". The inner break leaves the switch right after the picker popup opens. A logged-out
		// user is sent to LoginActivity.
		case R.id.riv_select_photo:
			// 选择从拍照还是相册中选择
			loginbean = application.getLoginResultBean();
			if (loginbean != null) {
				if (IsNonEmptyUtils.isString(silenced)
						&& silenced.equals("false")) {
					if (loginbean != null) {
						if (IsNonEmptyUtils.isString(closeCommunity)) {
							if (closeCommunity.equals("0")) {
								selectPhotoPopupWindow = PhotoChangeUtil
										.getPicPopupWindow(
												ShowNewsHasNodeidActivity.this,
												this, root);
								AnimationUtils.showAlpha(viewMask);
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								break;

							} else {
								UserToast.toSetToast(ShowNewsHasNodeidActivity.this, getResources().getString(R.string.nocommunity));
							}
						}
					} else {
						mHandler.sendEmptyMessage(11);
					}
				} else {
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.silent));
				}
			} else {
				Intent istent = new Intent(
						ShowNewsHasNodeidActivity.this,
						LoginActivity.class);
				startActivity(istent);
			}
			break;
		case R.id.ftv_send:
			// In reply mode the text goes straight to ToUpTextReplay as type "1", and reply mode
			// ends. Otherwise the keyboard is hidden and message 12 carries the text to ToUpText;
			// a logged-out user gets message 11.
			String text_tv = et_input.getText().toString();
			if (reply) {
				ToUpTextReplay(loginbean.getUserID(), activityID, messageId, "1", text_tv);
				reply = false;
			} else {
				if (loginbean != null) {
					inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Message message = new Message();
					message.what = 12;
					message.obj = text_tv;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 11;
					mHandler.sendMessage(message);
				}
			}
			break;
		case R.id.comment_send:

			// The popup and the emoji panel are closed after the request is sent, whatever
			// sendComment decided.
			sendComment();
			if (popupWindow != null) {
				popupWindow.dismiss();

			}

			FaceRelativeLayout1.hideFaceView();
			break;
		case R.id.ll_sendmessage:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.rl_comments:
			// Opens the comment popup only for a logged-in user and only while Configs.isClose is
			// not "1".
			if (loginbean != null) {
				if(Configs.isClose.equals("1")){
					Toast.makeText(ShowNewsHasNodeidActivity.this, "禁止评论", Toast.LENGTH_LONG).show();
				}else{
			showPopu(findViewById(R.id.root));
			}
			} else {
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "请先登录");
			}
			break;
		case R.id.pinglinline:
			// 跳转到评论页面
			if(Configs.isClose.equals("1")){
				Toast.makeText(ShowNewsHasNodeidActivity.this, "禁止评论", Toast.LENGTH_LONG).show();
			}else{
			// Opens PingLunActivity with the loaded article's id as "newsid" and its name as
			// "findname".
			Intent intent2 = new Intent(ShowNewsHasNodeidActivity.this, PingLunActivity.class);
				intent2.putExtra("newsid", mainJsonBean.getId());
				intent2.putExtra("findname", mainJsonBean.getName());
				startActivity(intent2);
			}
			break;
		case R.id.dianzanline:
			// Draws the new like count locally through message 50, then sends the like with
			// initdata. For example, a collect count of "12" shows 13 straight away, before any
			// response arrives.
			if (loginbean != null) {
				clickCount_click = mainJsonBean.getCollectNum();
				mHandler.sendEmptyMessage(50);
				initdata();
			} else {
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "请先登录");
			}
			break;
		// 拍照
		case R.id.tv_take_new:
			// A UUID file name is chosen and passed as EXTRA_OUTPUT, so the camera writes the
			// full-size photo into FileUtil's folder. onActivityResult rebuilds the same path from
			// IMG_SAVE_NAME.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					FileUtil.getFolderPath(), IMG_SAVE_NAME)));
			startActivityForResult(intent, PHOTOHRAPH);
			AnimationUtils.hideAlpha(viewMask);
			if (selectPhotoPopupWindow != null) {
				selectPhotoPopupWindow.dismiss();
				selectPhotoPopupWindow = null;
			}
			break;
		// 从相册中选取
		case R.id.tv_from_album:
			// Opens the picker without a camera entry, with select mode 1 and at most 9 images,
			// under request code TAKE_PICTURE. onActivityResult then reads the shared
			// Bimp.tempSelectBitmap list.
			Intent intent2 = new Intent(ShowNewsHasNodeidActivity.this,
					PhotoPickerActivity.class);
			intent2.putExtra("is_show_camera", false);
			intent2.putExtra("select_mode", 1);
			intent2.putExtra("max_num", 9);
			startActivityForResult(intent2, TAKE_PICTURE);
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			AnimationUtils.hideAlpha(viewMask);
			selectPhotoPopupWindow.dismiss();
			selectPhotoPopupWindow = null;

			break;
		case R.id.tv_cancel_show:
			// Starts the upload of the selected images: message 21 in reply mode, which also ends
			// reply mode, or message 20 otherwise; a logged-out user gets message 11.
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
		}

	}
	/**
	 * 显示PopupWindow
	 */
	private void showPopu(View v) {
		// The popup is built once, full screen and focusable, then shown from the bottom. Posting
		// with zero delay defers the focus request and keyboard until the popup has been attached.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mMenuView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
		}
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm1 = (InputMethodManager) (comment_content .getContext().getSystemService(INPUT_METHOD_SERVICE));
				if (imm1 != null) {
					comment_content.setFocusable(true);
					comment_content.requestFocus();
					imm1.showSoftInput(comment_content, 0);
				}
			}
		}, 0);
	}
	/**
	 * 点赞
	 */
	private void initdata() {
		// Sends the like for the user and newsId under request code 100. The success toast and the
		// like analytics are fired at once and do not depend on the response.
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.collnum, userId, newsId);
			System.out.println("detailsUrl");
			String cacheKey = url + "get";
			RequestNoDateCache(url, cacheKey, 100);
			Toast.makeText(ShowNewsHasNodeidActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
			FMApplication.getDataanaly().articlelikeDateAnaly(FMApplication.getUid(),mainJsonBean.getName(), newsId,
					"/");
		} else {
			Toast.makeText(ShowNewsHasNodeidActivity.this, "请登录",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the album picker, message 19 opens the preview when the result is RESULT_OK with at
		// most 9 images, or result code 2, and at least one image is in Bimp.tempSelectBitmap.
		if (requestCode == TAKE_PICTURE) {
			if (Bimp.tempSelectBitmap.size() <= 9
					&& resultCode == RESULT_OK) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(19);
				}
			} else if (resultCode == 2) {
				int length = Bimp.tempSelectBitmap.size();
				if (length > 0) {
					mHandler.sendEmptyMessage(19);
				}
			}
		} else if (requestCode == PHOTOHRAPH && IMG_SAVE_NAME != null
				&& resultCode == RESULT_OK) {
			File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
			Uri localUri = Uri.fromFile(picture);
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			// The media-scan broadcast makes the new photo visible to the gallery.
			sendBroadcast(localIntent);
			int degree = FileUtil.readPictureDegree(picture.getAbsolutePath());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 halves each side on decode, so a 4000x3000 photo loads as 2000x1500;
			// it is then rotated by the EXIF angle from readPictureDegree.
			opts.inSampleSize = 2;

			Bitmap cbitmap = BitmapFactory.decodeFile(
					picture.getAbsolutePath(), opts);
			Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
			ItemImage image = new ItemImage();
			image.setBitmap(bm);
			image.setFilepath(picture.getAbsolutePath());
			image.setResult(true);
			// The photo joins the same shared selection list the album picker uses, so messages 20
			// and 21 upload both kinds the same way.
			Bimp.tempSelectBitmap.add(image);
			mHandler.sendEmptyMessage(19);
		}
	}

	// 处理数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 to 8 come from onCurrentVoice and pick the matching recording frame. They
			// are ignored while the finger is slid out, so the cancel overlay stays.
			case 1:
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
			case 9:
				// Article detail arrived: render it, hide the progress bar and show the WebView.
				initView();
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				wb_content.setVisibility(View.VISIBLE);
				dismisLoadingDialog();
				break;
			case 10:
				// Shows the empty-state view and hides the article.
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				wb_content.setVisibility(View.GONE);
				dismisLoadingDialog();
				break;
			case 11:
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "请先登录");
				Intent intent = new Intent(ShowNewsHasNodeidActivity.this,
						LoginActivity.class);
				startActivity(intent);
				break;
			case 12:
				// Text handed over by the ftv_send branch in onClick; sent as a plain (non-reply)
				// comment.
				String upcontext = msg.obj.toString();
				ToUpText(loginbean.getUserID(), activityID, upcontext);
				break;
			case 13:
				dismisLoadingDialog();
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "消息发送失败");
				break;
			case 30:
				rl_short.setVisibility(View.GONE);
				break;
			case 14:
				// A post succeeded: both input boxes are cleared, and the review notice follows
				// when needCheck is "1".
				if (et_input != null) {
					et_input.setText("");
					et_input.setHint("说点什么吧");
				}
				if (comment_content != null) {
					comment_content.setText("");
				}
				dismisLoadingDialog();
				UserToast.toSetToast(
						ShowNewsHasNodeidActivity.this, "消息发送成功!");
				if (IsNonEmptyUtils.isString(needCheck)
						&& needCheck.equals("1")) {
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.review));
				}
				FMApplication.getDataanaly().articlecommentDateAnaly(FMApplication.getUid(),recommen.getName(), newsId,"/");
				break;
			case 15:
				// Packages the single recorded file into the "uploads" cache file. A null package
				// shows the failure toast and stops before any upload.
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "录音完成，开始上传！");
				listapth.clear();
				listapth.add(mp3Path);
				File files = FileUtil.packageFile(Configs.FileCache_imgs
						+ "uploads", listapth);
				if (files == null) {
					AnimationUtils.hideAlpha(viewMask);
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
					break;
				}
				toUpMp3(files.getAbsolutePath());
				break;
			case 16:
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				// Clears the shared image selection so the next pick starts empty; the review
				// notice follows when needCheck is "1".
				Bimp.tempSelectBitmap.clear();
				dismisLoadingDialog();
				AnimationUtils.hideAlpha(viewMask);
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传成功！");
				dismisLoadingDialog();
				if ("1".equals(needCheck)) {
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,getResources().getString(R.string.review));
				}
				break;
			case 17:
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				AnimationUtils.hideAlpha(viewMask);
				break;
			case 18:
			case 24:
				if (pb_upload != null) {
					pb_upload.setVisibility(View.GONE);
				}
				dismisLoadingDialog();
				break;
			case 19:
				// Opens the selected-images popup anchored on viewMask; its tv_cancel_show button
				// leads back to onClick.
				showPopupWindow = PhotoChangeUtil.getPicPopupphoto(
						ShowNewsHasNodeidActivity.this,
						ShowNewsHasNodeidActivity.this, viewMask);
				AnimationUtils.showAlpha(viewMask);
				break;
			case 20:
				showPopupWindow.dismiss();
				// Collects the path of every selected image, packages them into one "upload" file
				// and posts it with toUpImg. Nothing happens when the selection is empty.
				listapth = new ArrayList<String>();
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
					}
					File fileimg = FileUtil.packageFile(
							Configs.FileCache_imgs + "upload", listapth);
					if (fileimg == null) {
						AnimationUtils.hideAlpha(viewMask);
						UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
						break;
					}
					System.out.println("file" + fileimg.getAbsolutePath());
					toUpImg(fileimg.getAbsolutePath());

				}
				break;
			case 21:
				showPopupWindow.dismiss();
				// Same as message 20, but the package is posted as a reply through toUpImgReply.
				listapth = new ArrayList<String>();
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						listapth.add(Bimp.tempSelectBitmap.get(i).getFilepath());
					}
					File filesreply = FileUtil.packageFile(
							Configs.FileCache_imgs + "upload", listapth);
					if (filesreply == null) {
						AnimationUtils.hideAlpha(viewMask);
						UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
						break;
					}
					System.out.println("file" + filesreply.getAbsolutePath());
					toUpImgReply(filesreply.getAbsolutePath());

				}
				break;
			case 22:
				// Same as message 15, but the recording is posted as a reply through toUpMp3Reply.
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "录音完成，开始上传！");
				listapth.clear();
				listapth.add(mp3Path);
				File filesreply = FileUtil.packageFile(Configs.FileCache_imgs
						+ "uploads", listapth);
				if (filesreply == null) {
					AnimationUtils.hideAlpha(viewMask);
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
					break;
				}
				toUpMp3Reply(filesreply.getAbsolutePath());
				break;
			case 35:
				System.out.println("luYinTime:" + luYinTime);
				// Sent by task each second. At 60 seconds the overlays are hidden and LuYinTaiQi
				// ends and uploads the recording, since it clears isRecording and the hold is well
				// past 1500 ms.
				if (luYinTime >= totalTime) {
					rl_short.setVisibility(View.GONE);
					rl_recording.setVisibility(View.GONE);
					rl_cancel.setVisibility(View.GONE);
					UserToast.toSetToast(ShowNewsHasNodeidActivity.this,
							"时长超过60s自动上传");
					LuYinTaiQi();
				}
				break;
			case 36:
				// The comment was accepted: the input is cleared and the list is fetched again
				// from startid.
				et_input.setText("");
				initPingLunData();
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "评论提交成功");
				break;
			case 37:
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "评论提交失败");
				break;
			case 50:
				// Adds one to the snapshot for display: "12" shows 13, and a null or empty count
				// shows 1.
				if (clickCount_click != null
						&& !clickCount_click.equals("")) {
					tv_zanNum.setVisibility(View.VISIBLE);
					int count_click = new Integer(clickCount_click);
					tv_zanNum.setText(count_click + 1 + "");
				} else {
					tv_zanNum.setText("1");
				}
				break;
			case 51:
				// The count shown is the size of the loaded page, and a new adapter replaces the
				// old one on each load.
				tv_pinglunNum.setText(newpinglunList.size()+"");
				tv_pinglunNum.setVisibility(View.VISIBLE);
				PingLunAdapter rbAdapter = new PingLunAdapter(ShowNewsHasNodeidActivity.this, newpinglunList);
				lv_newlist.setAdapter(rbAdapter);
				break;
			case 52:
				tv_pinglunNum.setText("0");
				if (rl_zanwu != null) {
					rl_zanwu.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Runs once a second while isRecording is true. It bumps luYinTime, posts message 35, and reschedules
	 * itself. Once LuYinTaiQi clears isRecording, the next run stops the chain.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (isRecording) {
				luYinTime++;
				Message message = mHandler.obtainMessage(35, luYinTime);
				mHandler.sendMessage(message);
				mHandler.postDelayed(this, 1000);
			}
		}

	};

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Only the comment post (Configs.TextUpCode) is handled on this path; other codes are
		// ignored here.
		this.setData(result, code);
	}

	private void setData(String result, int code) {
		if (code == Configs.TextUpCode) {
			// Expects a JSON array whose first object has a status field. For example,
			// [{"status":"1"}] posts message 36, and any other status posts 37.
			JSONObject jsonObject = (JSONObject) JSON.parseArray(result).get(0);
			String status = jsonObject.getString("status");
			if (status.trim().equals("1")) {
				mHandler.sendEmptyMessage(36);
			} else {
				mHandler.sendEmptyMessage(37);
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

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.TextUpCode) {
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
		} else if (code == Configs.TextUpReplyCode) {
			// A reply response of either kind ends reply mode, so the next send is a plain
			// comment.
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
		} else if (code == Configs.MessageBoardCode) {
			if (result.contains("发送成功")) {
				initPingLunData();
			}
		} else if (code == Configs.MessageBoardMoreCode) {
			System.out.println("resultresultresult" + result);
			JSONObject jsonObject = JSON.parseObject(result);
			// The message-board response only refreshes the three gating flags; its msgList value
			// is read but not kept.
			jsonObject.getString("msgList");
			silenced = jsonObject.getString("silenced");
			closeCommunity = jsonObject.getString("closeCommunity");
			needCheck = jsonObject.getString("needCheck");
		} else if (code == Configs.newsDetailsCode) {
			mainJsonBean = JSON.parseObject(result, MainJsonBean.class);
			if (mainJsonBean != null) {
				mHandler.sendEmptyMessage(9);
			}
		} else if (code == 10001) {
			System.out.println("resultresultresult+10001=" + result);
			// Only the first page, with an empty startid, replaces the comment list and refreshes
			// the gating flags.
			if (startid.equals("")) {
				JSONObject jsonObject = JSON.parseObject(result);
				String results_ss = jsonObject.getString("msgList");
				needCheck = jsonObject.getString("needCheck");
				closeCommunity = jsonObject.getString("closeCommunity");
				silenced = jsonObject.getString("silenced");
				newpinglunList = JSON.parseArray(results_ss,HuoDongListBean.class);
				
				if (IsNonEmptyUtils.isList(newpinglunList)) {
					mHandler.sendEmptyMessage(51);
				} else {
					mHandler.sendEmptyMessage(52);
				}
			}
		
		}
	}

	/**
	 * Posts a text comment as type "1" with the UTF-8 encoded text. The loading dialog opens
	 * before the network check, so the offline branch closes it again. Responses come back under
	 * Configs.TextUpCode.
	 */
	private void ToUpText(String userid, String bbsid, String context) {
		try {
			String url = String.format(Configs.Url_ActivityList, userid, bbsid,
					"1", URLEncoder.encode(context, "utf-8"));
			String cacheKey_img = url + "get";
			showLoadingDialog(this, "", "");
			if (IsNonEmptyUtils.isNet(ShowNewsHasNodeidActivity.this)) {
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
			} else {
				dismisLoadingDialog();
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this,
						getResources().getString(R.string.noNetWork));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the packaged image file as a multipart "file" field to the activity-list URL with
	 * type "2" and empty text. The progress bar follows the upload percentage.
	 */
	private void toUpImg(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_ActivityList,
				loginbean.getUserID(), activityID, "2", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// The division is done in long and the quotient is cast. For example, current
					// 512 and total 2048 give 51200 / 2048 = 25 percent.
					int precent = (int) (100L * current / total);
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/"
							+ total + "/" + precent);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a response containing the success text posts message 16; failures post 18
				// after a toast.
				if (responseInfo.result.contains("发送成功")) {
					mHandler.sendEmptyMessage(16);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("upload:" + error.getExceptionCode() + ":"
						+ msg);
				AnimationUtils.hideAlpha(viewMask);
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
				mHandler.sendEmptyMessage(18);
			}
		});
	}

	/**
	 * Same upload as toUpImg but with type "3" for the packaged voice file.
	 */
	public void toUpMp3(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_ActivityList,
				loginbean.getUserID(), activityID, "3", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Both operands are cast to int before dividing. With current 512 and total
					// 2048 this gives 51200 / 2048 = 25 percent.
					int precent = (int) (100L * current) / (int) total;
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/"
							+ total + "/" + precent);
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
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
				mHandler.sendEmptyMessage(18);
			}
		});
	}

	@Override
	public void setreply(String mId, String name) {
		reply = true;
		messageId = mId;
		if (et_input != null) {
			et_input.setFocusableInTouchMode(true);
			et_input.requestFocus();
			inputManager = (InputMethodManager) (et_input.getContext()
					.getSystemService(INPUT_METHOD_SERVICE));
			inputManager.showSoftInput(et_input, 0);
			et_input.setHint("回复@" + name + ":");
		}
	}

	@Override
	public void onCurrentVoice(int currentVolume) {
		// The volume level is used directly as the handler message code, so levels 1 to 8 select
		// the recording frames.
		mHandler.sendEmptyMessage(currentVolume);
	}

	private void ToUpTextReplay(String userid, String bbsid, String messageId,
			String messageType, String content) {
		try {
			String url = String.format(Configs.Url_ActivityReplyWord, userid,
					bbsid, messageId, messageType,
					URLEncoder.encode(content, "utf-8"));
			String cacheKey_img = url + "get";
			if (IsNonEmptyUtils.isNet(ShowNewsHasNodeidActivity.this)) {
				RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
			} else {
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this,
						getResources().getString(R.string.noNetWork));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the packaged images as a reply to messageId with type "2". Reply mode ends on
	 * success and on failure.
	 */
	private void toUpImgReply(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_ActivityReplyWord,
				loginbean.getUserID(), activityID, messageId, "2", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					int precent = (int) (100L * current / total);
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/"
							+ total + "/" + precent);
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
				System.out.println("upload:" + error.getExceptionCode() + ":"
						+ msg);
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
				// Message 24 shares the cleanup of message 18: it hides the progress bar and
				// closes the loading dialog.
				mHandler.sendEmptyMessage(24);
				reply = false;
			}
		});
	}

	/**
	 * Reply variant of toUpMp3, posting the voice package with type "3" against messageId. Reply
	 * mode ends on success and on failure.
	 */
	public void toUpMp3Reply(String absolutePath) {
		pb_upload.setVisibility(View.VISIBLE);
		showLoadingDialog(this, "", "");
		String url = String.format(Configs.Url_ActivityReplyWord,
				loginbean.getUserID(), activityID, messageId, "3", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					int precent = (int) (100L * current) / (int) total;
					pb_upload.setProgress(precent);
					System.out.println("uploaduploadupload: " + current + "/"
							+ total + "/" + precent);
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
				UserToast.toSetToast(ShowNewsHasNodeidActivity.this, "上传失败");
				mHandler.sendEmptyMessage(24);
				reply = false;
			}
		});
	}
}
