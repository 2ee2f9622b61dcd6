/*
 * Shows an external web page in an embedded web view and lets the user share it. The URL, title
 * and image come from the launching Intent; onCreate sets up the view and loads the page last, and
 * the share button reuses the same three values. The back button and the system back key step
 * through the page history before closing the screen. Network results from the base class arrive
 * in initDataNetOrNoCache, keyed by request code. Parsed lists are kept in fields, and a handler
 * message then opens a program detail or the live radio player; typeJump sends such requests
 * through RequestNoDateCache, and their results come back through that same callback.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.jwzt.rentelix.jwzt.x5web.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class WaiLianActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private X5WebView webview;
	/**
	 * Replaced in onCreate by the "url" extra; the share handler falls back to a fixed download
	 * page when this is the empty string.
	 */
	private String urldeatil = "";
	private RelativeLayout rl_reload;

	private String idstoplay;
	private String activitID;
	private boolean isFirst;
	private boolean loadError;
	private String userid = "";
	private String content = null;

	private ImageView iv_back;
	private ImageView iv_share;
	
	private FontTextView titlename;
	private FontTextView backoftwos;
	private LoginResultBean loginbean;
	private String img;
	private String title;
	PackageManager manager;// ====获取版本号
	PackageInfo info; // 获取
	String titlests;//分享时使用。
	private FMApplication apps;
	private List<FindListBean> findList;//推荐节目的节目列表
	private List<GuanZhuBean> gzStatus;//关注状态

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "UseValueOf", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_webx_layout);
		apps=(FMApplication) getApplication();
		manager = this.getPackageManager();

		// Only fills versionName; a lookup failure is just logged and leaves versionName null.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		CheckBox cb_favorite = (CheckBox) findViewById(R.id.cb_favorite);
		cb_favorite.setVisibility(View.INVISIBLE);
		titlename = (FontTextView) findViewById(R.id.titlename);
		backoftwos = (FontTextView) findViewById(R.id.backoftwos);
		webview = (X5WebView) findViewById(R.id.webview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		//重新加载
		rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);

		// 获取上个页面传递过来的值
		urldeatil = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		img = getIntent().getStringExtra("img");

		System.out.println("url" + urldeatil);
		titlename.setText("");
		// 设置可以支持缩放
		WebSettings webSetting = webview.getSettings();
		webSetting.setAllowFileAccess(false);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// an outside browser.
		webview.setWebViewClient(new WebViewClient());
		
		// The chrome client only logs the title reported for each loaded page.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("回调的标题"+title);
				title.contains("找不到网页");
			}
		});
		// Unlike backClick, this closes the screen at once without stepping back through the page
		// history.
		backoftwos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 finish();
				 if (Build.VERSION.SDK_INT >= 11) {
					 webview.onPause();
				 }
				
			}
		});
		
		// Loaded after the settings and clients are in place, so they already apply to the first
		// page.
		webview.loadUrl(urldeatil);//加载链接
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 百度相关
		StatService.onResume(this);
		StatService.onPageStart(this, "WaiLianActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			backClick();
			break;
		case R.id.iv_share:
			SharePopupWindow share = new SharePopupWindow(this, 10,
					loginbean, title, "");
			ShareModel model = new ShareModel();
			model.setImageUrl(img);
			System.out.println("titlests"+titlests);
			model.setText(title);
			model.setTitle(title);
			// An empty URL makes the share point to a fixed download page instead of this page.
			if (!urldeatil.equals("")) {
				model.setUrl(urldeatil);
			} else {
				model.setUrl("http://www.radio-app.example/download.shtml");
			}
			if (IsNonEmptyUtils.isString(title)) {
				model.setDestrtion(title);
			} else {
				model.setDestrtion(title);
			}
			share.initShareParams(model);
			share.showShareWindow();
			// The share popup is anchored to the view with id sign and placed at the bottom centre
			// of the screen.
			share.showAtLocation((View) findViewById(R.id.sign), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		default:
			break;
		}
	}
	

	/** 返回键方法 */
	private void backClick() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			if (Build.VERSION.SDK_INT >= 11) {
				webview.onPause();
			}
			finish();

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

	/**
	 * The follow and unfollow results both go into gzStatus. An unfollow result or a frequency
	 * list posts 22, which opens the live player through initJump. A recommended-program list
	 * posts 14, which opens the detail of its first entry.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code==Configs.addGuanZhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(23);
			}
		} else if (code==Configs.canneclGuanzhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(22);
			} 
		} 
		if (code==Configs.recommendToProgramListCode) {//推荐节目详情
			findList = JSON.parseArray(result, FindListBean.class);
			// An empty or unparsable program list gives a toast and no navigation.
			if (findList!=null&&findList.size()>0) {
				handler.sendEmptyMessage(14);
			} else {
				UserToast.toSetToast(this, "资源错误");
			}
		}
		if (code==Configs.attr_frequency) {
			listfrequency= JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				handler.sendEmptyMessage(22);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backClick();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度相关
		StatService.onPause(this);
		StatService.onPageEnd(this, "WaiLianActivity");
	

	}

	/**
	 * dispatchMessage is overridden and calls super first, so the default handling runs before
	 * this switch. Case 5 shows the reload panel and also posts 6, which shows it again.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 5:
				showReload();
				handler.sendEmptyMessage(6);
				break;
			case 6:
				showReload();
				break;
			case 2:
				dismisLoadingDialog();
				hideReload();
				break;
			case 3:
				showLoadingDialog(WaiLianActivity.this, "", "");
				break;

			case 1:
				// Case 1 needs a non-null msg.obj, since toString is called on it.
				UserToast.toSetToast(WaiLianActivity.this, msg.obj.toString());
				break;
			case 12:
				UserToast.showImageToast(WaiLianActivity.this, msg.obj+"");
				break;
			case 13:
				dismisLoadingDialog();
				break;
			case 14://推荐节目详情
				Intent intent= new Intent(WaiLianActivity.this,DemandDetailActivity.class);
				// Index 0 exists here because 14 is only posted after findList was checked to be
				// non-empty.
				FindListBean bean=findList.get(0);
				intent.putExtra("findbean", bean);
				startActivity(intent);
				break;
			case 22:
				initJump();
				break;
			}
		};
	};
	
	

	/**
	 * Returning false reports the message as not handled.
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

	public void getSDKVersion() {
	}

	/**
	 * Loading an empty URL stops the current page before the view is paused and destroyed; the
	 * view must not be used after destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.loadUrl("");
		}
		if (Build.VERSION.SDK_INT >= 11) {
			webview.onPause();
		}
		webview.onPause();
		webview.destroy();
		
	}
	
	/**
	 * 界面销毁和界面不可见函数
	 */
	@Override
	protected void onStop() {
		super.onStop();
	
	}

	/**
	 * Shows the loading dialog when a page starts loading and dismisses it when the page finishes.
	 */
	private WebViewClient webclients = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			WaiLianActivity.this.showLoadingDialog(WaiLianActivity.this,"", "");
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			WaiLianActivity.this.dismisLoadingDialog();
		}
	};
	
	/**
	 * 判断跳转
	 * @param type
	 * @param ids
	 * @param url
	 */
	private void typeJump(String type, String ids,String url) {
		if (IsNonEmptyUtils.isString(type)) {
		
			if (type.trim().equals("1")) {
				String[] id = ids.split(",");
				if (IsNonEmptyUtils.isNet(this)) {
					// The cache key is the request URL with "get" appended.
					String cacheKey_img1 = Configs.Url_Radio_frequencyFromRecommend+id[1] + "get";
					RequestNoDateCache(Configs.Url_Radio_frequencyFromRecommend+id[1], cacheKey_img1, Configs.attr_frequency);
				} else {
					UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
				}			
			} else if (type.trim().equals("2")) {
				Intent intent = new Intent(this, CommunityFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("3")) {// 节目详情
				initDateProgram(ids);
			} else if (type.trim().equals("4")) {// 文件详情
				String[] id=ids.split(",");
				initDateProgram(id[0]);
				if (id.length>1) {
					Configs.fileid=id[1];
				}
			} else if (type.trim().equals("5")) {//名师点评详情
				Intent intent = new Intent(
						this,
						FamousDetailFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("11")) {//签约栏目详情
				Intent intent = new Intent(
						this,SignDetailFromRecommendActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("10")) {//外链
				
				if (url.contains("weibo.com")) {
					Intent intents = new Intent(this,ShowWebView.class);
					intents.putExtra("url", url);
					this.startActivity(intents);
				} else {
					Intent intent = new Intent(this,WaiLianActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			} else if (type.trim().equals("30")) {//互动直播间
				Intent intent = new Intent(this,InteractLiveActivity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			} else if (type.trim().equals("20")) {
				
			}
		}
	}
	
	/**
	 *待看节目详情请求
	 * @param id
	 */
	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(this)) {
			// The program id is formatted into the URL template, and the cache key is that URL
			// plus "get"; the result comes back under recommendToProgramListCode.
			String cacheKey_img=String.format(Configs.recommendToProgramListUrl, id);
			RequestNoDateCache(cacheKey_img, cacheKey_img+"get", Configs.recommendToProgramListCode);
		}else{
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	
	private List<FrequencyBean> listfrequency;//一个集合，为了方便后面的代码。
	
	/**
	 * Opens the live player at the first frequency and the first program-list row; the cast
	 * requires the stored list to be Serializable at runtime.
	 */
	private void initJump() {
		Intent intent = new Intent(this,RadioLivePlayActivity.class);
		intent.putExtra("position", 0);//爷爷位置
		intent.putExtra("lvposition", 0);//节目单 listview 位置
		intent.putExtra("listfrequence", (Serializable)listfrequency);
		intent.putExtra("tag", "live");
		intent.putExtra("isControll", "no");
		startActivity(intent);
	}
	
	String versionName;
}
