/*
 * Carries a raw HTTP response in three public final fields set once in the constructor. The body
 * array and header map are stored as passed in, not copied.
 */
package com.rentelix.jwzt.request.response;

import java.util.Map;

/**
 * 服务器返回的原始响应：状态码、响应体和响应头
 */
public class NetworkResponse {

	/** HTTP状态码 */
	public final int statusCode;

	/** 响应体 */
	public final byte[] data;

	/** 响应头 */
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data,
			Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
