/*
 * Runs HTTP GET requests on a fixed pool of daemon threads, with a disk cache keyed per request.
 * sendGet notifies the listener, and then dispatch, on a pool thread, chooses between cached data
 * and the network according to the request's cache config. performRequest fetches with
 * HttpURLConnection, lets the listener parse the text, stores it and hands it to ResponseDelivery.
 * ResponseDelivery runs the UI callback and then onDone on the pool. initXRequest has to run
 * first, because it sets the cache directory and the context used for the connectivity check.
 */
package com.rentelix.jwzt.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.cache.CacheConfig;
import com.rentelix.jwzt.request.cache.RequestCacheManager;
import com.rentelix.jwzt.request.config.DataType;
import com.rentelix.jwzt.request.config.RequestCacheConfig;
import com.rentelix.jwzt.request.config.TimeController;
import com.rentelix.jwzt.request.ex.RequestParams;
import com.rentelix.jwzt.request.interfaces.IResponseDelivery;
import com.rentelix.jwzt.request.interfaces.OnCacheDataListener;
import com.rentelix.jwzt.request.interfaces.OnRequestListener;
import com.rentelix.jwzt.request.network.HttpException;
import com.rentelix.jwzt.request.response.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求入口：GET请求在线程池中执行，数据按缓存key存在磁盘缓存里。
 * 回调顺序：onRequestPrepare（UI线程）→ 有缓存时 onCacheDataLoadFinish（UI线程）、onDone(缓存)（异步线程）
 * → onParseNetworkResponse（异步线程）→ onRequestFinish（UI线程）、onDone(网络)（异步线程）；
 * 失败时 onRequestRetry（UI线程，每次重试一次）→ onRequestFailed（UI线程）。
 */
public class XRequest {

	/** 错误码，与BaseActivity.onRequestFailed中的对应 */
	private static final int ERROR_UNKNOWN = 1;
	private static final int ERROR_NETWORK = 2;
	private static final int ERROR_SERVER = 3;
	private static final int ERROR_TIMEOUT = 4;
	private static final int ERROR_UNAUTHORIZED = 5;
	private static final int ERROR_REDIRECT = 6;
	private static final int ERROR_EMPTY_RESPONSE = 7;
	private static final int ERROR_PARSE = 8;
	private static final int ERROR_NO_CONNECTION = 9;

	/** 失败后最多重试的次数 */
	private static final int MAX_RETRY_COUNT = 1;

	/**
	 * Created lazily by the synchronized getInstance, so all callers share one pool and one
	 * delivery.
	 */
	private static XRequest instance;

	/**
	 * Application context set by initXRequest; while it is null, openConnection skips the
	 * connectivity check.
	 */
	private static Context mContext;

	/** 线程池，shutdown后置空，下一个请求时重新创建 */
	private ThreadPoolExecutor threadPool;

	/**
	 * Read when a pool is created; setRequestThreadPoolSize also resizes a pool that already
	 * exists.
	 */
	private int threadPoolSize = 4;

	/** 最终的送达：缓存数据或网络数据送达后请求结束 */
	private final IResponseDelivery<String> delivery = new ResponseDelivery(false);

	public static synchronized XRequest getInstance() {
		if (instance == null) {
			instance = new XRequest();
		}
		return instance;
	}

	/**
	 * 记下应用的Context，缓存目录为应用缓存目录下的request
	 */
	public static void initXRequest(Context context) {
		mContext = context.getApplicationContext();
		CacheConfig.DISK_CACHE_DIRECTORY = new File(mContext.getCacheDir(), "request");
		// A positive size set beforehand is kept; only zero or below is replaced by the default.
		if (CacheConfig.DISK_CACHE_MAX_SIZE <= 0) {
			CacheConfig.DISK_CACHE_MAX_SIZE = CacheConfig.DEFAULT_MAX_SIZE;
		}
	}

	public synchronized void setRequestThreadPoolSize(int size) {
		if (size <= 0 || size == threadPoolSize) {
			return;
		}
		threadPoolSize = size;
		if (threadPool != null) {
			// This order keeps the core size from ever exceeding the maximum during the change,
			// which ThreadPoolExecutor rejects; e.g. going from 4 to 8 raises the maximum first,
			// and going from 8 to 2 lowers the core first.
			if (size > threadPool.getMaximumPoolSize()) {
				threadPool.setMaximumPoolSize(size);
				threadPool.setCorePoolSize(size);
			} else {
				threadPool.setCorePoolSize(size);
				threadPool.setMaximumPoolSize(size);
			}
		}
	}

	private synchronized ThreadPoolExecutor getThreadPool() {
		if (threadPool == null) {
			final AtomicInteger count = new AtomicInteger();
			// Core equals maximum and the queue is unbounded, so at most threadPoolSize requests
			// run at once and the rest wait in order; daemon threads do not keep the process
			// alive.
			threadPool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize,
					0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
					new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "XRequest-" + count.incrementAndGet());
							t.setDaemon(true);
							return t;
						}
					});
		}
		return threadPool;
	}

	/**
	 * 关闭线程池：已提交的请求照常完成，之后的请求使用新的线程池
	 */
	public synchronized void shutdown() {
		if (threadPool != null) {
			// shutdown lets queued tasks finish, and nulling the field makes getThreadPool build a
			// new pool for later requests.
			threadPool.shutdown();
			threadPool = null;
		}
	}

	/**
	 * GET请求，以tag为缓存key：先返回缓存数据，再请求网络并写入缓存
	 */
	public void sendGet(Object tag, String url, OnRequestListener<String> listener) {
		RequestCacheConfig config = new RequestCacheConfig(true, true, false,
				false, false, false, false, new TimeController());
		// The tag's string form is the cache key, e.g. tag 42 gives key "42" and a null tag gives
		// "null".
		sendGet(tag, url, String.valueOf(tag), new RequestParams(), config, listener);
	}

	/**
	 * GET请求，缓存的读写按config
	 */
	public void sendGet(Object tag, String url, String cacheKey,
			RequestParams params, RequestCacheConfig config,
			final OnRequestListener<String> listener) {
		final Request<String> request = new Request<String>(tag, url, cacheKey,
				config, listener);
		// Called on the main thread, this runs before the task is queued; called from another
		// thread, it is posted and may run after dispatch has started.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onRequestPrepare(request);
			}
		});
		execute(new Runnable() {
			@Override
			public void run() {
				dispatch(request);
			}
		});
	}

	private void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			postToUiThread(runnable);
		}
	}

	private void postToUiThread(Runnable runnable) {
		// Always posts, even from the main thread, so callbacks never run inside the caller's
		// stack.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private synchronized void execute(Runnable runnable) {
		getThreadPool().execute(runnable);
	}

	/**
	 * 异步线程：按配置先读缓存，再请求网络
	 */
	private void dispatch(final Request<String> request) {
		final RequestCacheConfig config = request.getCacheConfig();
		// When neither cache-reading flag is set, the cache is not read at all.
		if (!config.isUseCacheDataAnyway() && !config.isUseCacheDataWhenUnexpired()) {
			performRequest(request, 0);
			return;
		}
		RequestCacheManager.getInstance().getDataFromDiskCache(request.getCacheKey(),
				new OnCacheDataListener<String>() {
					@Override
					public void onFinish(String data) {
						// With no cached entry the network is the only source, whatever the flags
						// say.
						if (data == null) {
							performRequest(request, 0);
						} else if (config.isUseCacheDataWhenUnexpired()
								&& (config.isNeverExpired() || !isExpired(request))) {
							// 缓存未过期，不再请求网络
							delivery.deliveryResponse(request, new HashMap<String, String>(),
									data, DataType.CACHE_DATA);
						} else if (config.isUseCacheDataAnyway()) {
							// 缓存送达后再请求网络
							new ResponseDelivery(true).deliveryResponse(request,
									new HashMap<String, String>(), data, DataType.CACHE_DATA);
						} else {
							// The cache exists but is expired and is not to be used anyway, so it
							// is ignored and the network decides.
							performRequest(request, 0);
						}
					}
				});
	}

	private boolean isExpired(Request<String> request) {
		long time = RequestCacheManager.getInstance().getDiskCacheTime(request.getCacheKey());
		// A missing file reports time 0, so the difference is huge and the entry counts as
		// expired; e.g. an entry written 10 minutes ago with a 5-minute expiration is expired.
		return System.currentTimeMillis() - time > request.getCacheConfig()
				.getTimeController().getExpirationTime();
	}

	/**
	 * 异步线程：请求网络，解析后写缓存并送达；失败时按配置重试或返回缓存
	 */
	private void performRequest(final Request<String> request, final int retryIndex) {
		final OnRequestListener<String> listener = request.getOnRequestListener();
		final RequestCacheConfig config = request.getCacheConfig();
		HttpException error;
		try {
			NetworkResponse response = openConnection(request);
			String parsed;
			try {
				// The charset lookup and the listener's parse share this try, so an unknown
				// charset name from Charset.forName, or any runtime exception thrown by the
				// listener, becomes ERROR_PARSE.
				parsed = new String(response.data, getCharset(response.headers));
				listener.onParseNetworkResponse(request, response, parsed);
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw new HttpException(ERROR_PARSE, "解析错误：" + e);
			}
			// The text is stored only after the listener has parsed it without throwing, so data
			// that fails to parse never replaces the cached entry.
			if (config.isShouldCache()) {
				RequestCacheManager.getInstance().putDataToDiskCache(request.getCacheKey(), parsed);
			}
			// Uses the shared delivery, which never starts another network call.
			delivery.deliveryResponse(request, response.headers, parsed, DataType.NETWORK_DATA);
			return;
		} catch (HttpException e) {
			error = e;
		}
		final HttpException e = error;
		// The retry runs at once on the same pool thread by recursion; with MAX_RETRY_COUNT at 1
		// there are at most two attempts, and the posted onRequestRetry may reach the UI after the
		// second attempt has begun.
		if (config.isRetryWhenRequestFailed() && retryIndex < MAX_RETRY_COUNT) {
			postToUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onRequestRetry(request, retryIndex + 1, e);
				}
			});
			performRequest(request, retryIndex + 1);
			return;
		}
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(request, e);
			}
		});
		// 先前没有返回过缓存时，失败（或超时）后返回缓存
		if (!config.isUseCacheDataAnyway()
				&& (config.isUseCacheDataWhenRequestFailed()
				|| (config.isUseCacheDataWhenTimeout() && e.getHttpErrorCode() == ERROR_TIMEOUT))) {
			// Read synchronously on this pool thread; when there is no entry, nothing is delivered
			// after onRequestFailed.
			String data = RequestCacheManager.getInstance().getDataFromDiskCache(request.getCacheKey());
			if (data != null) {
				delivery.deliveryResponse(request, new HashMap<String, String>(), data,
						DataType.CACHE_DATA);
			}
		}
	}

	/**
	 * 地址里的中文、空格等字符按UTF-8转成%XX再请求（Android的HttpURLConnection也是这样发出去的），其余字符不变
	 */
	private static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII passes unchanged, including an existing %, so an already encoded URL
			// is not encoded twice; spaces, control characters, DEL and non-ASCII characters are
			// encoded.
			if (c > 0x20 && c < 0x7f) {
				sb.append(c);
				continue;
			}
			// A surrogate pair is taken as one code point so its four UTF-8 bytes are encoded
			// together; e.g. "中" becomes %E4%B8%AD and a space becomes %20.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				sb.append(String.format("%%%02X", b & 0xff));
			}
			// Steps past the low surrogate too; the loop's i++ adds the final step.
			i = end - 1;
		}
		return sb.toString();
	}

	/**
	 * HttpURLConnection执行GET，读出状态码、响应头和响应体
	 */
	private NetworkResponse openConnection(Request<String> request) throws HttpException {
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// When no connected network is active, the request fails at once with
			// ERROR_NO_CONNECTION instead of waiting for a timeout.
			if (info == null || !info.isConnected()) {
				throw new HttpException(ERROR_NO_CONNECTION, "无网络连接");
			}
		}
		HttpURLConnection conn = null;
		try {
			// The same timeout, cast from long to int milliseconds, limits both the connect and
			// each read.
			int timeout = (int) request.getCacheConfig().getTimeController().getTimeout();
			conn = (HttpURLConnection) new URL(encodeUrl(request.getUrl())).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			Map<String, String> headers = new TreeMap<String, String>(
					String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				// HttpURLConnection reports the status line under a null key, which is skipped;
				// for a repeated header only the last value is kept, in a case-insensitive map so
				// a lookup of "content-type" also finds Content-Type.
				if (entry.getKey() != null) {
					headers.put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
				}
			}
			// Any 3xx that reaches here was not followed by the connection and counts as a
			// failure; 401 and 403 are tested before the general case of 400 and above.
			if (status >= 300 && status < 400) {
				throw new HttpException(ERROR_REDIRECT, "重定向失败：" + status);
			} else if (status == 401 || status == 403) {
				throw new HttpException(ERROR_UNAUTHORIZED, "未授权：" + status);
			} else if (status >= 400) {
				throw new HttpException(ERROR_SERVER, "服务器错误：" + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// A success status with an empty body counts as a failure, so an empty string is never
			// parsed or cached.
			if (out.size() == 0) {
				throw new HttpException(ERROR_EMPTY_RESPONSE, "响应为空");
			}
			return new NetworkResponse(status, out.toByteArray(), headers);
		} catch (SocketTimeoutException e) {
			throw new HttpException(ERROR_TIMEOUT, "连接超时：" + e);
		} catch (MalformedURLException e) {
			throw new HttpException(ERROR_UNKNOWN, "地址错误：" + e);
		} catch (IOException e) {
			throw new HttpException(ERROR_NETWORK, "网络连接错误：" + e);
		} catch (RuntimeException e) {
			throw new HttpException(ERROR_UNKNOWN, "未知错误：" + e);
		} finally {
			// Disconnect runs after success and on every error path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Content-Type里的字符集，没有时为UTF-8
	 */
	private Charset getCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			// E.g. "text/html; charset=GBK" yields GBK; a header without a charset part falls back
			// to UTF-8.
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return Charset.forName(part.substring(8).trim());
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	/**
	 * 送达结果：缓存数据回调onCacheDataLoadFinish，网络数据回调onRequestFinish，都在UI线程；
	 * 之后在异步线程回调onDone
	 */
	private class ResponseDelivery implements IResponseDelivery<String> {

		/** 缓存数据送达后是否再请求网络 */
		private final boolean requestNetworkAfter;

		ResponseDelivery(boolean requestNetworkAfter) {
			this.requestNetworkAfter = requestNetworkAfter;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void deliveryResponse(Request<?> req, final Map<String, String> header,
				final String response, final DataType mdatatype) {
			// The cast is unchecked; this class only creates String requests.
			final Request<String> request = (Request<String>) req;
			final OnRequestListener<String> listener = request.getOnRequestListener();
			postToUiThread(new Runnable() {
				@Override
				public void run() {
					if (mdatatype == DataType.CACHE_DATA) {
						listener.onCacheDataLoadFinish(request, header, response);
					} else {
						listener.onRequestFinish(request, header, response);
					}
					// onDone and any follow-up network call are queued from inside the UI
					// runnable, so onCacheDataLoadFinish always runs before the network attempt
					// that follows it.
					execute(new Runnable() {
						@Override
						public void run() {
							listener.onDone(request, header, response, mdatatype);
							if (requestNetworkAfter) {
								performRequest(request, 0);
							}
						}
					});
				}
			});
		}
	}
}
