/*
 * Runs the about screen. It reads the installed version and shows it, then posts to the
 * version-manager URL; the JSON array that comes back is parsed into version beans, and the
 * handler keeps the first entry. A click on the version row compares that entry's code with the
 * installed one and offers an update popup. The popup's update button starts a background
 * download, which messages the handler when done, and the handler then opens the package
 * installer. The request and the download thread set fields that click handlers and the handler
 * read later, so those actions depend on the request having returned first.
 */
package com.rentelix.jwzt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.VersionManagerBean;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.service.DownloadManager;
import com.rentelix.jwzt.untils.AnimationUtils;
import com.rentelix.jwzt.untils.NotificationUntils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.AboutAsPopuwindow;
import com.rentelix.jwzt.view.CustomSettingArrowView;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.VersionInfoPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 关于我们
 * 
 */
public class AboutUsAtivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout root;
	private View viewMask;
	private PackageInfo info = null;
	private PackageManager manager;

	private String versionName;
	private int versionCode;

	private String url_support;
	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_edit;
	private VersionInfoPopupWindow popWindow;
	private CustomSettingArrowView csav_version_info, csav_comment;
	private FontTextView tv_version_info;	//版本信息
	private VersionManagerBean versionbean;
	private ImageView iv_App;

	private List<VersionManagerBean> version;
	private String urlhelp;
	private CustomSettingArrowView support;
	private ProgressDialog mPb;
	private File apkFile;
	private FMApplication alication;

	// 接受子线程返回来的消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取版本信息成功
			case 10:
				// The sender checks that the list is non-empty, so index 0 exists. Until this
				// runs, versionbean stays null and the version row reports that no update is
				// available.
				versionbean = version.get(0);
				break;
			case 12:
				// mPb is the dialog created in the ftv_update case, which is the only path that
				// starts the download that sends 12.
				mPb.dismiss();
				installApk();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);

		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		alication = (FMApplication) getApplication();
		// 获取版本信息
		try {
			// These locals shadow the fields, so only versionCode is kept from this lookup; the
			// second lookup below sets it again, along with versionName.
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		manager = getPackageManager();

		url_support = getIntent().getStringExtra("url");
		urlhelp = getIntent().getStringExtra("urlhelp");
		csav_version_info = (CustomSettingArrowView) findViewById(R.id.csav_version_info);
		csav_comment = (CustomSettingArrowView) findViewById(R.id.csav_comment);
		support = (CustomSettingArrowView) findViewById(R.id.support);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_App = (ImageView) findViewById(R.id.iv_app);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		root = (RelativeLayout) findViewById(R.id.root);
		viewMask = findViewById(R.id.viewMask);
		tv_version_info = (FontTextView) findViewById(R.id.tv_version_info);
		iv_back.setOnClickListener(this);
		csav_version_info.setOnClickListener(this);
		csav_comment.setOnClickListener(this);
		viewMask.setOnClickListener(this);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_name.setText("关于我们");
		// The third constructor argument is this anonymous listener, not the activity.
		iv_App.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutAsPopuwindow aboutas = new AboutAsPopuwindow(
						AboutUsAtivity.this, AboutUsAtivity.this, this);
				aboutas.setAnimationStyle(R.style.PopupAnimation);
				aboutas.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsAtivity.this, JiFenShangChengActivity.class);
				intent.putExtra("url", urlhelp);
				intent.putExtra("title", "使用帮助");
				startActivity(intent);
			}
		});

		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			 versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With versionName "2.1" the label reads "版本信息 v2.1 Alpha"; if the package lookup failed,
		// the label contains "null".
		tv_version_info.setText("版本信息 v" + versionName + " Alpha");

		String radiostation = Configs.Version_manager;
		AsyncHttpClient client = new AsyncHttpClient();
		// The failure callback is empty, so on error version and versionbean stay null. The
		// version row then says the app is up to date, and the rating row says rating is paused.
		client.post(radiostation, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("result" + result);
				if (!result.equals("") && result != null && !result.equals("")) {
					// fastjson maps the response array to beans, and only a non-empty list
					// notifies the handler.
					version = JSON.parseArray(result, VersionManagerBean.class);
					if (version.size() > 0) {
						Message message = new Message();
						message.what = 10;
						handler.sendMessage(message);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "AboutUsAtivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "AboutUsAtivity");
		// Compares the application-wide version bean with the installed code to toggle the update
		// dot. For example, a remote code of 12 against an installed 11 shows the dot, 11 or lower
		// hides it, and a missing bean hides it too.
		if (alication.getVersion() != null) {
			if (new Integer((alication.getVersion().getVerCode()))
					.intValue() > versionCode) {
				csav_version_info.setDot_visibility(true);
			} else
				csav_version_info.setDot_visibility(false);
		} else {
			csav_version_info.setDot_visibility(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csav_version_info:
			if (versionbean == null) {
				UserToast.toSetToast(this, "目前已经是最新版本了");
				return;
			}
			// Example: a bean code of 12 against an installed 11 opens the popup over a faded-in
			// mask. An equal or lower code only shows a toast that the app is current.
			if (new Integer(versionbean.getVerCode()).intValue() > versionCode) {
				popWindow = new VersionInfoPopupWindow(AboutUsAtivity.this,
						AboutUsAtivity.this, versionbean);
				popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				AnimationUtils.showAlpha(viewMask);
			} else {
				UserToast.toSetToast(this, "目前已经是最新版本了");
			}
			break;
		case R.id.csav_comment:
			// Uses the shop URL of the first fetched entry as the rating page; with no fetched
			// data it shows a toast instead.
			if (version != null && version.size() > 0) {
				Intent intent = new Intent(AboutUsAtivity.this,
						SignH5Activity.class);
				intent.putExtra("url", version.get(0).getShopUrl());
				intent.putExtra("title", "给我评分");
				startActivity(intent);
			} else
				Toast.makeText(AboutUsAtivity.this, "评分活动暂停", Toast.LENGTH_LONG)
						.show();

			break;
		// 当单击PopupWindow之外的区域时隐藏PopupWindow
		case R.id.viewMask:
			dismissPopupWindow();
			break;
		case R.id.iv_back:
			finish();
			break;
		// The ftv_cancel and ftv_update ids are not wired up in onCreate. They arrive through this
		// activity, which is passed as an argument to the popup windows it creates.
		case R.id.ftv_cancel:
			// With an update type of 1, cancel leaves the app: the activity finishes, the
			// notification is cleared, the request queue is shut down and the process is killed.
			// Any other type, or no bean at all, just closes the popup.
			if (versionbean == null|| new Integer(versionbean.getUpdateType())
					.intValue() != 1) {
				dismissPopupWindow();
			} else {
				AboutUsAtivity.this.finish();
				NotificationUntils.canncelNotifycation();
				XRequest.getInstance().shutdown();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			break;
		case R.id.ftv_update:
			// The dialog is handed to the download so progress can be drawn in its horizontal bar;
			// because it cannot be cancelled, the user cannot dismiss it mid-download.
			mPb = new ProgressDialog(this);
			mPb.setCancelable(false); // 不能手动取消下载进度对话框
			mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPb.setMessage("正在下载最新的apk");
			mPb.show();
			new Thread(new DownloadApkTask()).start();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only once a version popup has been created, and fades the mask out along with it.
	 */
	private void dismissPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			AnimationUtils.hideAlpha(viewMask);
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
		UserToast.toSetToast(this, "数据加载失败！");

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		int attr_version_manager = Configs.attr_version_manager;

	}

	/**
	 * Runs off the main thread and needs mounted external storage. It waits 2 seconds, downloads
	 * from versionbean's path into apkFile, then sends message 12 so that installation starts on
	 * the main thread.
	 */
	private final class DownloadApkTask implements Runnable {

		@Override
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					// 让该线程睡眠2秒
					SystemClock.sleep(2000);
					// 下载apk
					apkFile = DownloadManager.downloadApk(versionbean.getPath(),
							mPb);
					Message msg = new Message();
					msg.what = 12;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// Any download error closes the dialog and shows a failure toast, so no
					// install is attempted.
					e.printStackTrace();
					mPb.dismiss();
					UserToast.toSetToast(AboutUsAtivity.this, "获取最新apk失败");
				}
			} else {
				mPb.dismiss();
				UserToast.toSetToast(AboutUsAtivity.this, "获取最新apk失败");
			}
		}
	}

	// 安装apk的方法
	protected void installApk() {
		// Opens the downloaded file with the package-archive MIME type so the system installer
		// handles it, then closes this screen.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
}
