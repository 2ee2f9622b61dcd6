/*
 * Holds one GET call's tag, address, cache key, cache config and listener, all fixed at
 * construction; XRequest reads them through the getters while it dispatches, caches and delivers.
 */
package com.rentelix.jwzt.request.base;

import com.rentelix.jwzt.request.cache.RequestCacheManager;
import com.rentelix.jwzt.request.config.RequestCacheConfig;
import com.rentelix.jwzt.request.interfaces.OnRequestListener;

/**
 * 一个GET请求：地址、缓存key、缓存配置和回调
 */
public class Request<T> {

	/** 请求的标识 */
	private Object tag;

	private String url;

	/** 缓存key，网络数据以它保存，缓存数据以它读取 */
	private String cacheKey;

	private RequestCacheConfig cacheConfig;

	private OnRequestListener<T> onRequestListener;

	public Request(Object tag, String url, String cacheKey,
			RequestCacheConfig cacheConfig, OnRequestListener<T> onRequestListener) {
		this.tag = tag;
		this.url = url;
		this.cacheKey = cacheKey;
		this.cacheConfig = cacheConfig;
		this.onRequestListener = onRequestListener;
	}

	/**
	 * 读取key对应的磁盘缓存，没有缓存时返回null
	 */
	public String getCache(String key) {
		// Reads the key passed in rather than this request's own cacheKey, going through the
		// shared disk cache.
		return RequestCacheManager.getInstance().getDataFromDiskCache(key);
	}

	public String getUrl() {
		return url;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public RequestCacheConfig getCacheConfig() {
		return cacheConfig;
	}

	public OnRequestListener<T> getOnRequestListener() {
		return onRequestListener;
	}
}
