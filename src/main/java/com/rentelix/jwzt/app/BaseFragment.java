/*
 * Base fragment with the same request helpers as the activity bases, using the host activity as
 * context. RequestData sends cached text to initDataOnSuccess, network text to initDataNetOnFinish
 * and failures to initDataOnFailure. RequestNoDateCache forwards every parsed body to
 * initDataNetOrNoCache. RequestData never opens the loading dialog itself; it closes one through
 * dismisLoadingDialog on failure or through a delayed handler message. progressDialog is
 * protected, so subclasses share it with showLoadingDialog and dismisLoadingDialog.
 */
package com.rentelix.jwzt.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public abstract class BaseFragment extends Fragment {
	/**
	 * Captured once in onCreate from the support-library getFragmentManager().
	 */
	public FragmentManager fragmagmener;

	/**
	 * 统一处理请求初始化
	 * 
	 * init baseRequest
	 */
	protected XRequest requests;

	/** Progress Dialog */
	protected CustomProgressDialog progressDialog = null;

	/**
	 * Subclass hooks. Each gets response text or a failure message, plus the caller's code passed
	 * back unchanged.
	 */
	protected abstract void initDataOnFailure(String result, int code);

	protected abstract void initDataOnSuccess(String result, int code);

	protected abstract void initDataNetOnFinish(String result, int code);

	protected abstract void initDataNetOrNoCache(String result, int code);

	protected abstract void initDataOnStart(String result, int code);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmagmener = getFragmentManager();

		// requests is fetched before initXRequest runs with the host activity as context. No
		// thread pool size is set here.
		requests = XRequest.getInstance();
		XRequest.initXRequest(getActivity());
	}

	/**
	 * 无缓存请求
	 */
	protected void RequestNoDateCache(String URL, final String mRequestTag,
			final int code) {
		// A timeout of 5000 and seven false flags form the config for the longer sendGet overload,
		// which RequestData does not use.
		TimeController timeController = new TimeController();
		timeController.setTimeout(5000);
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);
		requests.sendGet(mRequestTag, URL, mRequestTag, new RequestParams(),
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
						// Every failure gets the same generic message, whatever its error code,
						// and no dialog is involved.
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

	protected void RequestData(String URL, final String mRequestTag,
			final int code) {

		requests.sendGet(mRequestTag, URL, new OnRequestListener<String>() {

			@Override
			public void onRequestPrepare(Request<?> request) {
				// When nothing is cached under the tag and no dialog exists yet, a message with
				// what 1 is posted with a 2000 ms delay. The handler then calls
				// dismisLoadingDialog, which closes any dialog a subclass opened in the meantime
				// and otherwise does nothing.
				if (request.getCache(mRequestTag) == null) {
					if (progressDialog == null)
						sphandler.sendEmptyMessageDelayed(1, 2000);
				}
			}

			@Override
			public void onRequestRetry(Request<?> request,
					int currentRetryCount, HttpException previousError) {
				// Each retry passes the numeric error code as text, for example "4", to
				// initDataOnFailure. A subclass can therefore get failure calls before the final
				// onRequestFailed.
				initDataOnFailure(previousError.getHttpErrorCode() + "", code);
			}

			@Override
			public void onRequestFailed(Request<?> request,
					HttpException httpException) {
				dismisLoadingDialog();
				// Codes 2, 4, 6, 7 and 9 each map to their own message. Code 1 and any other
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
				// Cached text goes to initDataOnSuccess, while network text goes to
				// initDataNetOnFinish. Null, empty and any text containing 发送成功 are dropped.
				if (result != null && !result.equals("")
						&& !result.contains("发送成功")) {
					initDataOnSuccess(result, code);
				}
			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse networkResponse, String result) {
				System.out.print("result" + result);

				// The same filter as the cache path. Nothing here closes the dialog.
				if (result != null && !result.equals("")
						&& !result.contains("发送成功")) {
					initDataNetOnFinish(result, code);
				}

			}

			@Override
			public void onDone(Request<?> request, Map<String, String> headers,
					String result, DataType dataType) {
			}
		});

	}

	/*
	 * 请求网络时的loading
	 */
	public void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {
		if (progressDialog == null) {
			// Built from getActivity(). Back dismisses the dialog, nulls the field and finishes
			// the host activity, so leaving the dialog also leaves the screen. Returning true for
			// every key consumes all key events sent to the dialog.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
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
						getActivity().finish();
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
		// Does nothing when the dialog is null or hidden. The instance is kept for reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Every message closes the dialog after default dispatch. The one in onRequestPrepare is the
	 * message posted here.
	 */
	private Handler sphandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dismisLoadingDialog();
		};
	};

}
