/*
 * A checked exception that carries a numeric code beside its message, so callers can branch on
 * getHttpErrorCode instead of parsing text.
 */
package com.rentelix.jwzt.request.network;

/**
 * 网络请求失败的异常，带错误码（1未知、2网络连接错误、3服务器错误、4超时、5未授权、
 * 6重定向失败、7响应为空、8解析错误、9无网络连接）
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误码 */
	private int httpErrorCode;

	public HttpException(int httpErrorCode, String message) {
		super(message);
		this.httpErrorCode = httpErrorCode;
	}

	public int getHttpErrorCode() {
		return httpErrorCode;
	}
}
