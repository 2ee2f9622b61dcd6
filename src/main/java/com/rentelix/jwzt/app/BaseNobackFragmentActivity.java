/*
 * Base activity whose subclasses receive HTTP GET results through abstract callbacks, each given
 * the integer code that was passed with the request. onCreate must run first, because it stores
 * the XRequest instance in requests and sets its thread pool size before RequestData or
 * RequestNoDateCache can send anything. RequestData shows a blocking progress dialog when nothing
 * is cached under the tag. It routes cached text to initDataOnSuccess, parsed network text to
 * initDataNetOnFinish and failures to initDataOnFailure with a message chosen by error code.
 * Nearly every other request event closes the dialog, while RequestNoDateCache sends a cache-free
 * request without any dialog.
 */
package com.rentelix.jwzt.app;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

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

public abstract class BaseNobackFragmentActivity extends FragmentActivity {
	/**
	 * Set in onCreate from the platform fragment manager, not from the support-library manager
	 * that FragmentActivity also offers.
	 */
	public FragmentManager fragmagmener;
	protected XRequest requests;
	/**
	 * Created lazily by showLoadingDialog; dismisLoadingDialog only hides it, so the same instance
	 * is shown again later, while the back key handler clears it so the next show builds a fresh
	 * one.
	 */
	private CustomProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmagmener = getFragmentManager();
		this.requests = XRequest.getInstance();
		// Initialisation takes this activity as its context, and the pool size below is set on the
		// same instance that getInstance returned above.
		XRequest.initXRequest(this);
		requests.setRequestThreadPoolSize(3);
	}
	/**
	 * GET with every cache flag off and a timeout of 5000. Only the parsed network result reaches
	 * initDataNetOrNoCache, unfiltered, and a failure reaches initDataOnFailure.
	 */
	protected void RequestNoDateCache(String url,String mRequestTag, final int code) {
		TimeController timeController=new TimeController();
		timeController.setTimeout(5000);
		RequestCacheConfig con=new RequestCacheConfig(false, false, false, false, false, false, false, timeController);
		requests.sendGet(mRequestTag, url, mRequestTag,new RequestParams(), con, new OnRequestListener<String>() {

			@Override
			public void onRequestPrepare(Request<?> request) {
			}

			@Override
			public void onRequestFailed(Request<?> request,
					HttpException httpException) {
				initDataOnFailure("未知连接失败", code);
			}

			@Override
			public void onRequestRetry(Request<?> request,
					int currentRetryCount, HttpException previousError) {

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
				initDataNetOrNoCache(result,code);
			}

			@Override
			public void onDone(Request<?> request,
					Map<String, String> headers, String result, DataType dataType) {
			}

		});
	}
	/**
	 * Any dispatched message, whatever its what value, closes the loading dialog; RequestData
	 * queues one 3000 ms after a network response is parsed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sphandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismisLoadingDialog();
		}
	};
	
	/**
	 * The code argument goes back unchanged to whichever subclass callback fires, so one subclass
	 * can tell several requests apart.
	 */
	protected void RequestData(String url, final String mRequestTag,
			final int code) {
		System.out.println("requests" + requests);
		requests.sendGet(mRequestTag, url,
				new OnRequestListener<String>() {

					@Override
					public void onRequestPrepare(Request<?> request) {
						// A dialog appears only when nothing is cached under this tag and no
						// dialog is showing yet.
						if (request.getCache(mRequestTag) == null
								&& (progressDialog == null || !progressDialog.isShowing())) {
							showLoadingDialog(BaseNobackFragmentActivity.this, "", "");
						}

					}

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {
						// Closing first means the dialog is already gone by the time the subclass
						// handles the failure.
						dismisLoadingDialog();
						// Each listed error code picks a message text, and codes 1, 3, 5 and any
						// unlisted code, for example 8, share the default text, so every failure
						// produces exactly one initDataOnFailure call.
						switch (httpException.getHttpErrorCode()) {
							case 1:
								initDataOnFailure("未知连接失败", code);
								break;
							case 2:
								initDataOnFailure("网络连接错误", code);
								break;
							case 3:
								initDataOnFailure("未知连接失败", code);
								break;
							case 4:
								initDataOnFailure("网络连接超时", code);
								break;
							case 5:
								initDataOnFailure("未知连接失败", code);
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
					public void onRequestRetry(Request<?> request,
							int currentRetryCount, HttpException previousError) {
						// A retry only closes the dialog; the final outcome reaches the subclass
						// through onRequestFailed or the success hooks.
						dismisLoadingDialog();
					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {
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
						dismisLoadingDialog();
						// Cached text that is null, empty or contains 发送成功 is dropped without
						// calling the subclass; for example a cached "" produces no
						// initDataOnSuccess call.
						if (result != null && !result.equals("") && !result.contains("发送成功"))
							initDataOnSuccess(result, code);
					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						System.out.print("result" + result);
						// The dialog is not closed at once: the queued message makes sphandler
						// close it three seconds after parsing, if no other event has closed it
						// first.
						sphandler.sendEmptyMessageDelayed(2, 3000);
						// This uses the same filter as the cache path, but a passing result goes
						// to initDataNetOnFinish, so the subclass can tell fresh data from cached
						// data.
						if (result != null && !result.equals("") && !result.contains("发送成功"))
							initDataNetOnFinish(result, code);
					}

					@Override
					public void onDone(Request<?> request,
							Map<String, String> headers, String result, DataType dataType) {
						dismisLoadingDialog();
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismisLoadingDialog();
		// Shuts down the instance returned by getInstance, which is the same object onCreate
		// stored in requests.
		XRequest.getInstance().shutdown();	
	}
	
	protected abstract void initDataOnStart(String result,int code);

	protected abstract void initDataOnFailure(String result,int code);
	protected abstract void initDataOnSuccess(String result,int code);
	protected abstract void initDataNetOnFinish(String result,int code);
	protected abstract void initDataNetOrNoCache(String result,int code);
			
	
	
	/**
	 * The dialog is built on this activity with contentStr as its message, and an instance kept
	 * from an earlier call is shown again rather than rebuilt.
	 */
	public void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {

		if (BaseNobackFragmentActivity.this.progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(BaseNobackFragmentActivity.this);
			progressDialog.setMessage(contentStr);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed while the dialog shows, so search does nothing and
					// back only closes and discards the dialog without reaching the activity. The
					// next showLoadingDialog call then creates a new dialog.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (BaseNobackFragmentActivity.this.progressDialog != null) {
							BaseNobackFragmentActivity.this.progressDialog
									.dismiss();
							BaseNobackFragmentActivity.this.progressDialog = null;
						}
					}
					return true;
				}
			});

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}

		} else {
			// Reached when a dialog survived dismisLoadingDialog, and showing it again keeps its
			// earlier message and key listener.
			progressDialog.show();
		}
	}

	/**
	 * Only hides the dialog and keeps the field set, which is why onRequestPrepare tests isShowing
	 * as well as null.
	 */
	public void dismisLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

}
