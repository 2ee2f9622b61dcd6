/*
 * Holds a request's timeout and cache lifetime in milliseconds, starting at 10000 and 30000; only
 * the timeout can be changed after creation.
 */
package com.rentelix.jwzt.request.config;

/**
 * 请求的时间控制：连接、读取的超时时间和缓存的过期时间（毫秒）
 */
public class TimeController {

	/** 超时时间，默认10秒 */
	private long timeout = 10 * 1000;

	/** 缓存过期时间，默认30秒 */
	private long expirationTime = 30 * 1000;

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getExpirationTime() {
		return expirationTime;
	}
}
