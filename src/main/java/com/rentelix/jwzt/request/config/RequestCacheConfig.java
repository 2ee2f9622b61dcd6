/*
 * Holds one request's cache and retry switches plus a TimeController. All values arrive through
 * the constructor and are only read back through getters, because the class has no setters. The
 * TimeController is kept by reference, so a later change to its timeout is seen through this
 * config as well.
 */
package com.rentelix.jwzt.request.config;

/**
 * 请求的缓存配置，全部为false时不读缓存、不写缓存、不重试
 */
public class RequestCacheConfig {

	/** 网络数据是否写入缓存（以缓存key保存） */
	private boolean shouldCache;

	/** 先返回缓存数据，然后照样请求网络 */
	private boolean useCacheDataAnyway;

	/** 请求失败时返回缓存数据 */
	private boolean useCacheDataWhenRequestFailed;

	/** 缓存未过期时只返回缓存数据，不请求网络 */
	private boolean useCacheDataWhenUnexpired;

	/** 请求超时时返回缓存数据 */
	private boolean useCacheDataWhenTimeout;

	/** 请求失败时重试 */
	private boolean retryWhenRequestFailed;

	/** 缓存永不过期 */
	private boolean neverExpired;

	/** 超时和过期时间 */
	private TimeController timeController;

	/**
	 * The arguments follow the field order. Seven booleans in a row are easy to swap, so callers
	 * must pass them in exactly this sequence.
	 */
	public RequestCacheConfig(boolean shouldCache, boolean useCacheDataAnyway,
			boolean useCacheDataWhenRequestFailed,
			boolean useCacheDataWhenUnexpired, boolean useCacheDataWhenTimeout,
			boolean retryWhenRequestFailed, boolean neverExpired,
			TimeController timeController) {
		this.shouldCache = shouldCache;
		this.useCacheDataAnyway = useCacheDataAnyway;
		this.useCacheDataWhenRequestFailed = useCacheDataWhenRequestFailed;
		this.useCacheDataWhenUnexpired = useCacheDataWhenUnexpired;
		this.useCacheDataWhenTimeout = useCacheDataWhenTimeout;
		this.retryWhenRequestFailed = retryWhenRequestFailed;
		this.neverExpired = neverExpired;
		this.timeController = timeController;
	}

	public boolean isShouldCache() {
		return shouldCache;
	}

	public boolean isUseCacheDataAnyway() {
		return useCacheDataAnyway;
	}

	public boolean isUseCacheDataWhenRequestFailed() {
		return useCacheDataWhenRequestFailed;
	}

	public boolean isUseCacheDataWhenUnexpired() {
		return useCacheDataWhenUnexpired;
	}

	public boolean isUseCacheDataWhenTimeout() {
		return useCacheDataWhenTimeout;
	}

	public boolean isRetryWhenRequestFailed() {
		return retryWhenRequestFailed;
	}

	public boolean isNeverExpired() {
		return neverExpired;
	}

	/**
	 * Returns the same object handed to the constructor, which may be null because nothing checks
	 * it.
	 */
	public TimeController getTimeController() {
		return timeController;
	}
}
