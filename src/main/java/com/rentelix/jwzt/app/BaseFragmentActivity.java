/*
 * Base activity that adds a framework FragmentManager to the shared request helpers. RequestData
 * shows a loading dialog when nothing is cached for the tag, sends cached text to
 * initDataOnSuccess and network text to initDataNetOnFinish, and turns failure codes into messages
 * for initDataOnFailure. RequestNoDateCache uses its own cache config and forwards each parsed
 * body to initDataNetOrNoCache. progressDialog and sphandler hold the dialog state that both paths
 * share. onCreate must run first because it assigns requests.
 */
package com.rentelix.jwzt.app;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.rentelix.jwzt.activity.SwipeBackActivity;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.config.DataType;
import com.rentelix.jwzt.request.config.RequestCacheConfig;
import com.rentelix.jwzt.request.config.TimeController;
import com.rentelix.jwzt.request.ex.RequestParams;
import com.rentelix.jwzt.request.interfaces.OnRequestListener;
import com.rentelix.jwzt.request.network.HttpException;
import com.rentelix.jwzt.request.response.NetworkResponse;
import com.rentelix.jwzt.view.CustomProgressDialog;

import java.io.File;
import java.util.Map;

/**
 * BaseFragmentActivity ,请求网络统一方法，添加loading的dialog
 */
public abstract class BaseFragmentActivity extends SwipeBackActivity {
	/**
	 * Subclass hooks. Each gets response text or a failure message, plus the code the caller
	 * passed, handed back unchanged so one screen can tell its requests apart.
	 */
	protected abstract void initDataOnFailure(String result, int code);

	protected abstract void initDataOnSuccess(String result, int code);

	protected abstract void initDataNetOnFinish(String result, int code);

	protected abstract void initDataNetOrNoCache(String result, int code);

	protected abstract void initDataOnStart(String result, int code);

	protected XRequest requests;
	/**
	 * Holds the framework android.app.FragmentManager from the activity, not the support-library
	 * one.
	 */
	public FragmentManager fragmagmener;
	/** Progress Dialog */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmagmener = getFragmentManager();

		// requests is read from getInstance before initXRequest runs with this activity as
		// context. The pool size of 3 is then set on that same instance.
		requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		requests.setRequestThreadPoolSize(3);
	}

	/**
	 * Every message, whatever its what value, closes the dialog after default dispatch. The
	 * delayed post in onParseNetworkResponse depends on this.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sphandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismisLoadingDialog();
		};
	};

	/**
	 * 无缓存请求
	 */
	protected void RequestNoDateCache(String url, final String mRequestTag,
			final int code) {
		// A timeout of 5000 and seven false flags form the config passed to the longer sendGet
		// overload. RequestData uses the shorter overload with no config.
		TimeController timeController = new TimeController();
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(),
				con, new OnRequestListener<String>() {
					@Override
					public void onRequestPrepare(Request<?> request) {
					}

					@Override
					public void onRequestRetry(Request<?> request,
							int currentRetryCount, HttpException previousError) {
					}

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {
						// Every failure gets the same generic message, whatever its error code.
						// This path never shows a dialog.
						initDataOnFailure("未知连接失败", code);
					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {

					}

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize,
							int currentFileIndex, File currentFile) {

					}

					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> headers, String result) {
					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> headers, String result) {
					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						initDataNetOrNoCache(result, code);
					}

					@Override
					public void onDone(Request<?> request,
							Map<String, String> headers, String result,
							DataType dataType) {
					}
				});
	}

	protected void RequestData(String url, final String mRequestTag,
			final int code) {
		System.out.println("requests" + requests);
		requests.sendGet(mRequestTag, url, new OnRequestListener<String>() {
			@Override
			public void onRequestPrepare(Request<?> request) {
				// The dialog appears only when nothing is cached under mRequestTag, so cached
				// screens render without a spinner. The showing check keeps a visible dialog
				// from being shown again.
				if (request.getCache(mRequestTag) == null) {
					if (progressDialog == null || !progressDialog.isShowing())
						showLoadingDialog(BaseFragmentActivity.this, "", "");
				}
			}

			@Override
			public void onRequestRetry(Request<?> request,
					int currentRetryCount, HttpException previousError) {
				// A retry only closes the dialog; the outcome arrives through the later callbacks.
				dismisLoadingDialog();
			}

			@Override
			public void onRequestFailed(Request<?> request,
					HttpException httpException) {
				dismisLoadingDialog();
				// Codes 2, 4, 6, 7 and 9 each map to their own message. Code 1 and any unlisted
				// value, for example 3, get the same generic text.
				switch (httpException.getHttpErrorCode()) {
				case 1:
					initDataOnFailure("未知连接失败", code);
					break;
				case 2:
					initDataOnFailure("网络连接错误", code);
					break;
				case 4:
					initDataOnFailure("网络连接超时", code);
					break;
				case 6:
					initDataOnFailure("网络重定向失败", code);
					break;
				case 7:
					initDataOnFailure("网络连接响应为空", code);
					break;
				case 9:
					initDataOnFailure("无网络连接", code);
					break;
				default:
					initDataOnFailure("未知连接失败", code);
					break;
				}
			}

			@Override
			public void onRequestDownloadProgress(Request<?> request,
					long transferredBytesSize, long totalSize) {
				// The dialog closes as soon as transfer progress is reported, before the body is
				// complete.
				dismisLoadingDialog();
			}

			@Override
			public void onRequestUploadProgress(Request<?> request,
					long transferredBytesSize, long totalSize,
					int currentFileIndex, File currentFile) {
				dismisLoadingDialog();
			}

			@Override
			public void onRequestFinish(Request<?> request,
					Map<String, String> headers, String result) {
				dismisLoadingDialog();
			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request,
					Map<String, String> headers, String result) {
				// Cached text goes to initDataOnSuccess and network text to initDataNetOnFinish,
				// so a subclass can tell them apart. Null, empty and any text containing 发送成功 are
				// dropped; for example, an empty cache entry produces no call.
				dismisLoadingDialog();
				if (result != null && !result.equals("")
						&& !result.contains("发送成功")) {
					initDataOnSuccess(result, code);
				}
			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse networkResponse, String result) {
				System.out.print("result" + result);
				// The handler ignores the what value 2 and closes the dialog about 3000 ms after
				// parsing, even if no later callback does. The same filter as the cache path then
				// guards initDataNetOnFinish.
				sphandler.sendEmptyMessageDelayed(2, 3000);
				if (result != null && !result.equals("")
						&& !result.contains("发送成功")) {
					initDataNetOnFinish(result, code);
				}

			}

			@Override
			public void onDone(Request<?> request, Map<String, String> headers,
					String result, DataType dataType) {

				// Closing again does nothing if the dialog is already hidden or null.
				dismisLoadingDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and nulled before super.onDestroy, and then the XRequest from
		// getInstance is shut down.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		XRequest.getInstance().shutdown();
	}

	/*
	 * 请求网络时的loading
	 */
	public void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {
		// The dialog is built once from this activity, and later calls show the same instance
		// again. Back dismisses it and nulls the field, so the next call builds a new one.
		// Returning true for every key consumes all key events sent to the dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(contentStr);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
					return true;
				}
			});
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Stop Progress Dialog
	 */
	public void dismisLoadingDialog() {
		// Does nothing when the dialog was never built, was nulled by Back or onDestroy, or is
		// already hidden. The instance is kept for reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
