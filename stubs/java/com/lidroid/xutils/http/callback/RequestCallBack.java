// Stand-in for xUtils 2's request callback (com.lidroid.xutils.http.callback.RequestCallBack), which no package registry serves.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's request callback (com.lidroid.xutils.http.callback.RequestCallBack),
 * which no package registry serves. HttpUtils calls it on the main thread: onStart, then
 * onLoading while the body goes up (isUploading true), then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
