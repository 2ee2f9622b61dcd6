/*
 * Shows one remote web page in a WebView and turns the page's requests into native screens.
 * onCreate reads the url, title and image from the Intent. When a user is logged in and the url's
 * host matches Configs.Base_Url, it adds device, platform, version and user parameters before
 * loading. Page-load events and bridge calls post numbered messages to the handler, which shows or
 * hides the loading dialog and the reload overlay. Bridge calls to toDealType go through typeJump,
 * which either starts an activity at once or sends a cached request. initDataNetOrNoCache then
 * parses that reply and posts message 14 or 22 to open the detail or live-play screen.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.jsbright.WVJBWebViewClient;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务的h5页
 */
public class SignH5Activity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private ImageView iv_back;
	/**
	 * Set when the received page title contains the not-found text; nothing in this class reads it
	 * afterwards.
	 */
	private boolean loadError;
	private RelativeLayout rl_reload;
	/**
	 * The page address from the Intent's "url" extra, kept without the appended tracking
	 * parameters; the share button uses this value.
	 */
	private String urldeatil = "";
	private List<FindListBean> findList;
	/**
	 * Bridge client for this page; it must be built before setWebViewClient so its registered
	 * handlers are live on the first load.
	 */
	private MyWebViewClient clientcl;
	private WebView webview;
	private String userid = "";
	private ImageView iv_share;
	private String img;
	private String title;
	private LoginResultBean loginbean;
	/**
	 * Stays null if the package lookup fails, so the loaded url would then carry "version=null".
	 */
	String versionName;
	PackageInfo info;
	PackageManager manager;
	/**
	 * Title of the last finished page, captured in onPageFinished; only printed before sharing.
	 */
	String titlests;
	private FontTextView titlename;
	private FontTextView backoftwos;
	/**
	 * Reply list for the follow and unfollow requests; only its emptiness is checked before a
	 * message is posted.
	 */
	private List<GuanZhuBean> gzStatus;
	/**
	 * Frequency list from the Configs.attr_frequency reply, handed to RadioLivePlayActivity as a
	 * Serializable extra by initJump.
	 */
	private List<FrequencyBean> listfrequency;
	private String activitID;
	private FMApplication apps;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "UseValueOf", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_detail_layout);
		apps = (FMApplication) getApplication();
		manager = getPackageManager();

		// Looks up this app's own package only to read versionName for the url parameters below.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		CheckBox cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
		cb_favorite.setVisibility(View.INVISIBLE);
		titlename = (FontTextView) findViewById(R.id.titlename);
		backoftwos = (FontTextView) findViewById(R.id.backoftwos);

		webview = (WebView) this.findViewById(R.id.webview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);

		urldeatil = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		img = getIntent().getStringExtra("img");
		System.out.println("url" + urldeatil);
		titlename.setText("");

		// JavaScript must be on for the bridge handlers registered in MyWebViewClient to receive
		// calls from the page.
		WebSettings webSettings = webview.getSettings();
		// 设置支持JS
		webSettings.setJavaScriptEnabled(true);
		// 设置支持文件读写
		webSettings.setAllowFileAccess(true);
		// 关闭内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		// Wide viewport together with overview mode fits the page width to the screen, and the
		// single-column algorithm reflows text to that width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("回调的标题" + title);
				// A not-found page title counts as a load error, so the reload overlay is shown
				// even when no error callback fires.
				if (title.contains("找不到网页")) {
					SignH5Activity.this.showReload();
					loadError = true;
				}
			}

		});
		clientcl = new MyWebViewClient(webview);
		webview.setWebViewClient(clientcl);

		backoftwos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignH5Activity.this.finish();
				// The WebView is paused after finish() so that page media or scripts stop at once
				// instead of waiting for onDestroy.
				if (Build.VERSION.SDK_INT >= 11) {
					webview.onPause();
				}
			}
		});

		FMApplication.setContext(this);
		// Without a stored login, userid stays empty, and the url is loaded unchanged even on the
		// app's own host.
		loginbean = this.apps.getLoginResultBean();
		if (loginbean != null) {
			userid = loginbean.getUserID();
		}
		// The device and user IDs go only to a page on the app's own server; any other address
		// is loaded as it is.
		if ((userid != null) && !(userid.equals("")) && Uri.parse(Configs.Base_Url).getHost()
				.equals(Uri.parse(String.valueOf(urldeatil)).getHost())) {
			System.out.println("tttt" + urldeatil + "&IMEI="
					+ DeviceUtils.getDeviceUUID(SignH5Activity.this)
					+ "&userId=" + userid + "&terminalType=android"
					+ "&version=" + versionName);
			webview.loadUrl(urldeatil + "&IMEI="
					+ DeviceUtils.getDeviceUUID(SignH5Activity.this)
					+ "&terminalType=android" + "&version=" + versionName
					+ "&userId=" + userid);
		} else {
			webview.loadUrl(urldeatil);
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;
		case R.id.iv_share:

			// The share popup gets the raw title and the url without the user and device
			// parameters.
			SharePopupWindow share = new SharePopupWindow(this,
					10, loginbean, title, "");
			ShareModel model = new ShareModel();
			model.setImageUrl(img);
			System.out.println("titlests" + titlests);
			model.setText(title);
			model.setTitle(title);
			// An empty page url falls back to a fixed download page, so a share always carries a
			// link.
			if (!urldeatil.equals("")) {
				model.setUrl(urldeatil);
			} else {
				model.setUrl("http://www.share-app.example/download.shtml");
			}
			if (IsNonEmptyUtils.isString(title)) {
				model.setDestrtion(title);
			} else {
				model.setDestrtion(title);
			}

			share.initShareParams(model);
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.sign),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Walks back through the WebView history first; only when there is no earlier page does it
	 * pause the WebView and close the activity.
	 */
	private void backClick() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
			}
			SignH5Activity.this.finish();
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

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
		// Replies are routed by the request code passed to RequestNoDateCache; each branch parses
		// the JSON array with fastjson and posts a message only on a non-empty list.
		if (code == Configs.addGuanZhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(23);
			}
		} else if (code == Configs.canneclGuanzhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(22);
			}
		}

		if (code == Configs.recommendToProgramListCode) {

			// Filled by the reply to initDateProgram; message 14 reads only its first element.
			findList = JSON.parseArray(result, FindListBean.class);
			if (findList != null && findList.size() > 0) {
				handler.sendEmptyMessage(14);
			} else {
				UserToast.toSetToast(SignH5Activity.this, "资源错误");
			}
		}
		// Reply to the type 1 jump in typeJump; it posts 22, which opens the live player with this
		// list.
		if (code == Configs.attr_frequency) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				handler.sendEmptyMessage(22);
			}
		}
	}

	/**
	 * All UI changes from the WebView callbacks go through this handler by message number, so the
	 * callbacks themselves never touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Message 1 expects its obj set to the toast text; a null obj would throw on toString.
			case 1:
				UserToast.toSetToast(SignH5Activity.this, msg.obj.toString());
				break;
			case 13:
				SignH5Activity.this.dismisLoadingDialog();
				break;
			// Posted on each page start and closed by 13 on page finish, or by 2, which also hides
			// the reload overlay.
			case 3:
				SignH5Activity.this.showLoadingDialog(SignH5Activity.this, "",
						"");
				break;
			case 2:
				SignH5Activity.this.dismisLoadingDialog();
				SignH5Activity.this.hideReload();
				break;
			// Posted by onReceivedError; it shows the reload overlay and posts 6, which shows it
			// again.
			case 5:
				SignH5Activity.this.showReload();
				handler.sendEmptyMessage(6);
				break;
			case 6:
				SignH5Activity.this.showReload();
				break;
			case 14:
				Intent intent8 = new Intent(SignH5Activity.this,
						DemandDetailActivity.class);
				// Opens the program detail for the first program in the reply; any further entries
				// are ignored.
				intent8.putExtra("findbean", findList.get(0));
				startActivity(intent8);
				break;
			case 12:
				UserToast.showImageToast(SignH5Activity.this, msg.obj + "");
				break;

			// Posted both for a non-empty unfollow reply and for a non-empty frequency list;
			// either way initJump sends listfrequency to the player.
			case 22:
				initJump();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		backClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returning false leaves every message to dispatchMessage in the anonymous handler above.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private void hideReload() {
		rl_reload.setVisibility(View.INVISIBLE);
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading an empty url first clears the current page before the WebView is paused and
		// destroyed.
		if (webview != null) {
			webview.loadUrl("");
		}

		if (Build.VERSION.SDK_INT >= 11) {
			webview.onPause();
		}
		webview.onPause();
		webview.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * WebView的桥接者
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		/**
		 * The default handler answers any bridge message without a registered name with a fixed
		 * string; named handlers follow.
		 */
		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBWebViewClient.WVJBHandler() {
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			enableLogging();
			// 调用handler
			registerHandler("ErrorFriend", new WVJBWebViewClient.WVJBHandler() {
				public void request(Object data, WVJBResponseCallback callback) {
					SignH5Activity.this.showReload();
				}
			});
			// The page sends a JSON object with string keys "ID", "type" and "urls"; getString
			// throws if any key is missing, and the catch only prints the trace, so no jump
			// happens.
			registerHandler("toDealType", new WVJBWebViewClient.WVJBHandler() {
				public void request(Object data, WVJBResponseCallback callback) {
					System.out.println("data" + data.toString());

					if (data != null && !data.equals("")) {

					}
					try {
						String results = new String(data.toString());
						JSONObject jsonObject = new JSONObject(results);
						String id = jsonObject.getString("ID");
						String type = jsonObject.getString("type");
						String url = jsonObject.getString("urls");

						typeJump(type, id, url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Only prints the data it receives; it sends no reply and changes no screen.
			registerHandler("toShowImage", new WVJBWebViewClient.WVJBHandler() {
				@SuppressLint({ "ShowToast", "UseValueOf" })
				public void request(Object data, WVJBResponseCallback callback) {

					if (data != null && !data.toString().equals("")) {
						System.out.println("data" + data.toString());
					}
				}
			});
		}

		/**
		 * Every navigation inside the WebView, including redirects, posts 3, so the loading dialog
		 * appears once per page start.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			handler.sendEmptyMessage(3);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(13);
			titlests = view.getTitle();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			handler.sendEmptyMessage(5);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Cancelling means pages with invalid certificates never load; onReceivedError may then
		 * raise the reload overlay.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 拒绝无效证书
			handler.cancel();
		}
	}

	private String idstoplay;
	private String content = null;

	/**
	 * Maps the bridge "type" to a destination: 1 asks the server for a frequency, 3 and 4 ask for
	 * a program list, 10 opens a web page, and 2, 5, 11 and 30 start a detail screen with ids as
	 * "id". A blank type, type 20 or an unknown type does nothing.
	 */
	private void typeJump(String type, String ids, String url) {

		if (IsNonEmptyUtils.isString(type)) {
			// Type 1 needs at least two comma-separated ids and uses the second; for "7,42" it
			// requests Url_Radio_frequencyFromRecommend + "42" with cache key that url + "get".
			// With "7" alone it returns without a request.
			if (type.trim().equals("1")) {
				String[] id = ids.split(",");
				if (id.length < 2) {
					return;
				}
				if (IsNonEmptyUtils.isNet(SignH5Activity.this)) {
					String cacheKey_img = Configs.Url_Radio_frequencyFromRecommend
							+ id[1];
					cacheKey_img = cacheKey_img + "get";
					RequestNoDateCache(Configs.Url_Radio_frequencyFromRecommend
							+ id[1], cacheKey_img,
							Configs.attr_frequency);
				} else {
					UserToast.toSetToast(SignH5Activity.this,
							getResources().getString(R.string.noNetWork));
				}

			} else if (type.trim().equals("2")) {
				Intent intentcom = new Intent(SignH5Activity.this,
						CommunityFromRecommendActivity.class);
				intentcom.putExtra("id", ids);
				startActivity(intentcom);
			} else if (type.trim().equals("3")) {
				initDateProgram(ids);
			} else if (type.trim().equals("4")) {// 栏目点详细，跳转到直播单听列表
				// For ids "12,99" the program list for "12" is requested and Configs.fileid
				// becomes "99"; with a single id, fileid keeps its old value.
				String[] id = ids.split(",");
				initDateProgram(id[0]);
				if (id.length > 1) {
					Configs.fileid = id[1];
				}
			} else if (type.trim().equals("5")) {
				Intent famousdetailintent = new Intent(SignH5Activity.this,
						FamousDetailFromRecommendActivity.class);
				famousdetailintent.putExtra("id", ids);
				startActivity(famousdetailintent);
			} else if (type.trim().equals("11")) {
				Intent detailintent = new Intent(SignH5Activity.this,
						SignDetailFromRecommendActivity.class);
				detailintent.putExtra("id", ids);
				startActivity(detailintent);
			} else if (type.trim().equals("10")) {// 跳转WebView
				// weibo.com addresses open in ShowWebView; any other url opens in a new instance
				// of this activity, which adds user parameters again only when the host matches
				// Base_Url.
				if (url.contains("weibo.com")) {
					Intent intentshowview = new Intent(SignH5Activity.this,
							ShowWebView.class);
					intentshowview.putExtra("url", url);
					startActivity(intentshowview);
				} else {
					Intent intent5 = new Intent(SignH5Activity.this,
							SignH5Activity.class);
					intent5.putExtra("url", url);
					startActivity(intent5);
				}
			} else if (type.trim().equals("30")) {// 跳转互动直播

				Intent detailintent = new Intent(SignH5Activity.this,
						InteractLiveActivity.class);
				detailintent.putExtra("id", ids);
				startActivity(detailintent);
			} else if (type.trim().equals("20")) {
			}
		}

	}

	/**
	 * Without a network connection, only a toast is shown and no reply reaches
	 * initDataNetOrNoCache.
	 */
	private void initDateProgram(String ids) {
		if (IsNonEmptyUtils.isNet(SignH5Activity.this)) {
			// recommendToProgramListUrl is used as a format pattern with ids filled in, and the
			// cache key is that same url plus "get".
			String cacheKey_img = String.format(
					Configs.recommendToProgramListUrl, ids);
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(SignH5Activity.this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Starts the player in live mode at the first entry of listfrequency; "isControll" set to "no"
	 * is the flag the player reads about whether to pause or play at once.
	 */
	private void initJump() {
		Intent intentlive9 = new Intent(SignH5Activity.this,
				RadioLivePlayActivity.class);
		intentlive9.putExtra("position", 0);
		intentlive9.putExtra("lvposition", 0);
		intentlive9.putExtra("listfrequence", (Serializable) listfrequency);
		intentlive9.putExtra("tag", "live");
		intentlive9.putExtra("isControll", "no");// 暂停播放还是直接播放
		startActivity(intentlive9);
	}

}
