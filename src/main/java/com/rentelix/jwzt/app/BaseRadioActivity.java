/*
 * Base activity that sends HTTP GET requests and hands results to abstract methods along with the
 * caller's code. RequestData shows a progress dialog when nothing is cached for the tag, then
 * passes cached text, parsed network text and failures to separate methods. RequestNoDateCache
 * shows no dialog and forwards the exception message on failure. The dialog field is cleared on
 * every dismissal, so a null field means no dialog exists, and the back key also finishes the
 * activity. onCreate must run before either request method because it fills requests.
 */
package com.rentelix.jwzt.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public abstract class BaseRadioActivity extends Activity {
	
	/**
	 * Null until onCreate assigns the XRequest instance, and both request methods dereference it.
	 */
	protected XRequest requests;
	/**
	 * A null value doubles as the no-dialog state: showLoadingDialog creates a dialog only when
	 * the field is null, and both dismisLoadingDialog and the back key reset it.
	 */
	private CustomProgressDialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requests = XRequest.getInstance();
		XRequest.initXRequest(this);
	}
	/**
	 * All cache flags are off and the timeout is 5000. Only the parsed network result is
	 * forwarded, unfiltered; a failure goes to initDataOnFailure with the same code.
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
				// Unlike RequestData, this passes the exception's own message through instead of a
				// text chosen by error code.
				initDataOnFailure(httpException.getMessage(), code);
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
	 * Closes the dialog whenever any queued message is dispatched, and onDestroy removes pending
	 * messages so none fires after teardown.
	 */
	private Handler sphandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismisLoadingDialog();
		}
	};
	
	protected void RequestData(String url, final String mRequestTag,
			final int code) {
		requests.sendGet(mRequestTag, url,
				new OnRequestListener<String>() {

					@Override
					public void onRequestPrepare(Request<?> request) {
						// dismisLoadingDialog clears the field, so this check passes again once the
						// previous dialog has been closed.
						if (request.getCache(mRequestTag) == null
								&& progressDialog == null) {
							showLoadingDialog(BaseRadioActivity.this, "", "");
						}
					}

					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {
						dismisLoadingDialog();
						// Codes 3, 5 and any unlisted value such as 8 reach the empty default, so
						// the dialog closes but initDataOnFailure is not called for them.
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
							break;
						}
					}

					@Override
					public void onRequestRetry(Request<?> request,
							int currentRetryCount, HttpException previousError) {
						// The previous error code is reported as plain digits, so code 4 arrives
						// as the string "4". The subclass gets one failure call per retry before
						// the final outcome.
						initDataOnFailure(previousError.getHttpErrorCode()+"", code);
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
						// Null, empty or text containing 发送成功 is dropped, and any other cached
						// text goes to initDataOnSuccess.
						if (result != null && !result.equals("") && !result.contains("发送成功"))
							initDataOnSuccess(result, code);
					}

					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse networkResponse, String result) {
						System.out.print("result"+result);
						// The queued message closes the dialog three seconds after parsing, unless
						// another event has already closed it.
						sphandler.sendEmptyMessageDelayed(2, 3000) ;
						// Uses the same filter as the cache path, but fresh network text goes to
						// initDataNetOnFinish.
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
		// Pending delayed messages are dropped first, so sphandler does not act on this activity
		// after it is destroyed.
		sphandler.removeCallbacksAndMessages(null);
		dismisLoadingDialog();
		super.onDestroy();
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
	 * Does nothing while a dialog instance exists. Otherwise it builds one on this activity with
	 * contentStr as its message and shows it.
	 */
	public void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(BaseRadioActivity.this);
			progressDialog.setMessage(contentStr);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed. Back also dismisses and clears the dialog, then
					// finishes the activity, leaving the screen even while a request is loading.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						finish();
					}
					return true;
				}
			});

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}
	}

	public void dismisLoadingDialog() {
		// The field is cleared after dismissing, so a later call can create and show a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
