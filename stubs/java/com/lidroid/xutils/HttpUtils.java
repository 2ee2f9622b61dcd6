// Stand-in for xUtils 2's HTTP client (com.lidroid.xutils.HttpUtils), which no package registry serves.
package com.lidroid.xutils;

import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for xUtils 2's HTTP client (com.lidroid.xutils.HttpUtils), which no package registry
 * serves. send() hands the request to android-async-http (loopj): the params' files go as a
 * multipart/form-data POST body. The callback hears on the calling (main) thread: onStart,
 * onLoading(total, sent, true) while the body goes up (and with isUploading false while the answer
 * comes down), then onSuccess with the answer's text (UTF-8) or onFailure with the HTTP status (0
 * when no answer came) and the error's message.
 */
public class HttpUtils {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams();
		try {
			for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
				body.put(part.getKey(), part.getValue());
			}
		} catch (FileNotFoundException e) {
			callBack.onFailure(new HttpException(0, e.getMessage(), e), e.getMessage());
			return;
		}
		client.post(url, body, new TextHttpResponseHandler() {
			/** Set on the worker thread once the answer starts coming down. */
			private boolean responding;

			@Override
			public void sendResponseMessage(HttpResponse response) throws IOException {
				responding = true;
				super.sendResponseMessage(response);
			}

			@Override
			protected Message obtainMessage(int what, Object obj) {
				Message message = super.obtainMessage(what, obj);
				if (what == PROGRESS_MESSAGE) {
					message.arg1 = responding ? 0 : 1;
				}
				return message;
			}

			@Override
			protected void handleMessage(Message message) {
				if (message.what == PROGRESS_MESSAGE) {
					Object[] progress = (Object[]) message.obj;
					callBack.onLoading((Long) progress[1], (Long) progress[0], message.arg1 == 1);
				} else {
					super.handleMessage(message);
				}
			}

			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(new ResponseInfo<String>(responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				String msg = throwable != null ? throwable.getMessage() : responseString;
				callBack.onFailure(new HttpException(statusCode, msg, throwable), msg);
			}
		});
	}
}
