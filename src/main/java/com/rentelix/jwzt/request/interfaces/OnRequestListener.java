package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.config.DataType;
import com.rentelix.jwzt.request.network.HttpException;
import com.rentelix.jwzt.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * Callbacks run on different threads, per their docs: onDone runs off the UI thread and must not
 * touch views, while onRequestFinish and onRequestFailed run on the UI thread. onDone's DataType
 * distinguishes cached from network data, and onCacheDataLoadFinish delivers cached results
 * separately. Upload progress carries an index and File, so one request can report several files.
 */
public interface OnRequestListener<T> {

	/**
	 * 添加请求到队列之前的一些准备操作
	 * 
	 * @param request
	 */
	void onRequestPrepare(Request<?> request);

	/**
	 * 请求成功完毕后调用，由于是在异步线程，所以不可进行UI线程操作
	 * 
	 * @param request
	 * @param header
	 * @param response
	 * @param datatpye
	 */
	void onDone(Request<?> request, Map<String, String> header,T response, DataType datatpye);

	/**
	 * 进行网络请求下载进度回调通知
	 * 
	 * @param request
	 * @param downloadedLength
	 * @param totalLength
	 */
	void onRequestDownloadProgress(Request<?> request, long downloadedLength,
			long totalLength);

	/**
	 * 网络请求上传文件进度回调通知
	 * 
	 * @param request
	 * @param uploadedLength
	 * @param totalLength
	 * @param index
	 * @param uploadFile
	 */
	void onRequestUploadProgress(Request<?> request, long uploadedLength,
			long totalLength, int index, File uploadFile);

	/**
	 * onRequestFinish在UI线程执行（返回Success结果）
	 * 
	 * @param request
	 * @param header
	 * @param parsed
	 */
	void onRequestFinish(Request<?> request, Map<String, String> header,
			T parsed);

	/**
	 * onRequestFailed在UI线程执行
	 * 
	 * @param request
	 * @param e
	 */
	void onRequestFailed(Request<?> request, HttpException e);

	/**
	 * 缓存数据加载完毕后调用（返回缓存数据结果）
	 * 
	 * @param request
	 * @param header
	 * @param parsed
	 */
	void onCacheDataLoadFinish(Request<?> request, Map<String, String> header,
			T parsed);

	/**
	 * 网络重试回调
	 * 
	 * @param request
	 * @param retryIndex
	 * @param e
	 */
	void onRequestRetry(Request<?> request, int retryIndex, HttpException e);

	/**
	 * 解析服务器响应的结果
	 * 
	 * @param request
	 * @param networkResponse
	 * @param parsed
	 */
	@SuppressWarnings("rawtypes")
	void onParseNetworkResponse(Request<?> request,
			NetworkResponse networkResponse, T parsed);
}
