/*
 * Shows the user's credit records page (titled 积分记录) in a WebView and links it to native screens
 * through a JavaScript bridge. onCreate sets up the WebView and installs a chrome client for file
 * uploads and a MyWebViewClient. It then loads the page keyed by the logged-in user's ID or by the
 * device UUID. The bridge handlers and the page start and finish callbacks post to the shared
 * handler, which shows toasts and the loading dialog. A picked file comes back in
 * onActivityResult, which hands it to whichever chooser callback the page left pending.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.rentelix.jwzt.jsbright.WVJBWebViewClient;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.MediaUtility;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;

	private WebView webview;

	private ImageView iv_share;

	private StringBuffer sb;

	private static final int REQUEST_FILE_PICKER = 100;

	/**
	 * Callbacks the WebView left waiting for a picked file. The single-Uri form comes from the
	 * openFileChooser overloads and the array form from onShowFileChooser. onActivityResult clears
	 * both after delivering the result.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	private ValueCallback<Uri[]> mFilePathCallbacks;

	private boolean isFirst;

	private MyWebViewClient clientcl;

	private FontTextView titlename;

	private MyCanyuHuoDongDBuser adn;

	private RelativeLayout rl_reload;

	private TextView tv_back_ftwos;

	/**
	 * startX holds the rounded raw X of the latest touch-down, and dispatchTouchEvent resets it to
	 * 0 on touch-up.
	 */
	int startX = 0;
	int newX = 0;

	private LoginResultBean loginbean;

	private FMApplication apps;

	/**
	 * Base credit-page URL; onCreate appends either the user ID or an IMEI query part.
	 */
	private String urldeatil = Configs.Base_jifenjiemian;

	private String userid = "";

	private String content = null;

	@SuppressLint({ "SetJavaScriptEnabled", "UseValueOf", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_detail_layout);

		adn = new MyCanyuHuoDongDBuser(this);

		apps = (FMApplication) getApplication();

		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		titlename = (FontTextView) this.findViewById(R.id.titlename);

		webview = (WebView) this.findViewById(R.id.webview);

		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_share = (ImageView) this.findViewById(R.id.iv_share);
		iv_share.setVisibility(View.GONE);

		tv_back_ftwos = (TextView) this.findViewById(R.id.backoftwos);

		rl_reload = (RelativeLayout) this.findViewById(R.id.rl_reload);

		tv_back_ftwos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// //////收藏到
		CheckBox cbox = (CheckBox) this.findViewById(R.id.cb_favorite);
		cbox.setVisibility(View.GONE);

		titlename.setText("积分记录");

		// /加载
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// A wide viewport with overview mode lays the page out at its own width, then zooms out to
		// fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webview.getSettings()
				.setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient() {

			// Each openFileChooser overload keeps its callback and opens a system chooser for any
			// openable content type, ignoring acceptType and capture. The answer arrives in
			// onActivityResult under REQUEST_FILE_PICKER.
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				mFilePathCallback = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(

				Intent.createChooser(intent, "File Chooser"),
						REQUEST_FILE_PICKER);
			}

			public void openFileChooser(
					ValueCallback filePathCallback, String acceptType) {
				mFilePathCallback = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(

				Intent.createChooser(intent, "File Chooser"),
						REQUEST_FILE_PICKER);
			}

			public void openFileChooser(ValueCallback<Uri> filePathCallback,
					String acceptType, String capture) {
				mFilePathCallback = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(

				Intent.createChooser(intent, "File Chooser"),
						REQUEST_FILE_PICKER);
			}

			// Returning true tells the WebView that the app will call filePathCallback itself,
			// which onActivityResult does.
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				mFilePathCallbacks = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");

				startActivityForResult(
						Intent.createChooser(intent, "File Chooser"),
						REQUEST_FILE_PICKER);
				return true;
			}

		});

		// The bridge client both registers the JavaScript handlers and drives the loading dialog
		// through onPageStarted and onPageFinished.
		clientcl = new MyWebViewClient(webview);
		webview.setWebViewClient(clientcl);

		sb = new StringBuffer();
		loginbean = apps.getLoginResultBean();

		// loginbean can be null when no one is logged in, and userid then stays "".
		if (loginbean != null) {
			userid = loginbean.getUserID();
		}

		// Without a user ID the credit page is asked for with the device UUID instead. content is
		// still null here, so a logged-in user always gets the credit page for their own ID.
		if (userid == null || userid.equals("")) {
			webview.loadUrl(urldeatil + "&IMEI="
					+ DeviceUtils.getDeviceUUID(this));
		} else {

			if (content == null) {

				webview.loadUrl(Configs.Base_jifenjiemian
						+ loginbean.getUserID());
			}

		}
		isFirst = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "CreditActivity");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			backClick();
			break;

		default:
			break;
		}

	}

	/**
	 * Back first walks the WebView's history, so pages opened inside the credit page are left one
	 * at a time. Only when no history is left does the activity finish, pausing the WebView on API
	 * 11 and up.
	 */
	private void backClick() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
			}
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

	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "CreditActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webview.destroy();
	}

	/**
	 * Bridge between the page's JavaScript and native code; handlers are looked up by the name the
	 * page sends.
	 */
	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			// The handler given to super replies to each message routed to it with a fixed text.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			this.enableLogging();

			this.registerHandler("Go2NewViewNotice", new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {
						try {

							JSONObject jsonObject = new JSONObject(data
									.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Any non-empty payload opens the message board; the payload's content is not read.
			this.registerHandler("sendMessage", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {

						Intent intent = new Intent(CreditActivity.this,
								MessageBoardActivity.class);
						startActivity(intent);
					}
				}
			});

			this.registerHandler("ToastMessage", new WVJBHandler() {

				@SuppressLint({ "ShowToast", "UseValueOf" })
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// Expects a URL-encoded JSON object with msg and action. For example
					// {"msg":"hi","action":"login"} opens LoginActivity and then posts "hi" as
					// message 1 for a toast. A missing key makes getString throw, the catch
					// swallows it, and no toast is shown.
					if (data != null && !data.toString().equals("")) {
						try {

							String content = URLDecoder.decode(
									data.toString(), "UTF-8");
							System.out.println("content" + content);

							JSONObject jsonObject = new JSONObject(content);
							String msg = jsonObject.getString("msg");
							String action = jsonObject.getString("action");
							if (!action.equals("") && action.equals("login")) {
								Intent ints = new Intent(CreditActivity.this,
										LoginActivity.class);
								startActivity(ints);
							}
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// Any non-empty payload closes this activity.
			this.registerHandler("Back2MallNotice", new WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					if (data != null && !data.toString().equals("")) {
						finish();
					}
				}
			});
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Message 3 shows the loading dialog; onPageFinished later sends 2 to close it.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The extra close button appears only when there is history, because then the back
			// arrow steps back in the page instead of leaving.
			if (webview.canGoBack()) {
				tv_back_ftwos.setVisibility(View.VISIBLE);
			} else {
				tv_back_ftwos.setVisibility(View.GONE);
			}
			handler.sendEmptyMessage(2);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			// Cancels the load on any certificate error instead of proceeding.
			handler.cancel(); // 拒绝无效证书
		}

	}

	/**
	 * Built with the looper of the thread that creates the activity, so bridge toasts and dialog
	 * changes reach the UI through it. Code 1 toasts msg.obj, 2 dismisses the loading dialog and 3
	 * shows it.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case 1:
				UserToast.toSetToast(CreditActivity.this, msg.obj.toString());
				break;
			case 2:

				dismisLoadingDialog();

				break;
			case 3:

				showLoadingDialog(CreditActivity.this, "", "");

				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both callbacks are checked because either chooser path may be pending. A cancelled pick
		// or missing data gives null. Otherwise MediaUtility turns the content Uri into a file
		// path, which is wrapped as a file Uri, and a path that can't be resolved also gives null.
		if (requestCode == REQUEST_FILE_PICKER) {
			if (mFilePathCallback != null) {
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				if (result != null) {

					String path = MediaUtility.getPath(getApplicationContext(),
							result);
					Uri uri = path == null ? null : Uri.fromFile(new File(path));
					mFilePathCallback.onReceiveValue(uri);
				} else {
					mFilePathCallback.onReceiveValue(null);
				}
			}
			if (mFilePathCallbacks != null) {
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();

				if (result != null) {

					String path = MediaUtility.getPath(getApplicationContext(),
							result);
					Uri uri = path == null ? null : Uri.fromFile(new File(path));
					// The array callback gets a one-element array, or null when no file could be
					// resolved.
					mFilePathCallbacks
							.onReceiveValue(uri == null ? null : new Uri[] { uri });
				} else {
					mFilePathCallbacks.onReceiveValue(null);
				}
			}

			// Clearing both fields keeps a later result from reaching a callback that has already
			// been answered.
			mFilePathCallback = null;
			mFilePathCallbacks = null;
		}

	}

	private void hideReload() {
		rl_reload.setVisibility(View.INVISIBLE);
	}

	private void showReload() {
		rl_reload.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) (event.getRawX() + 0.5f);
			System.out.println("startX====" + startX);
			break;

		case MotionEvent.ACTION_UP:
			startX = 0;
			break;
		}

		// The event always continues to super, so recording startX never blocks touches.
		return super.dispatchTouchEvent(event);
	}

}
