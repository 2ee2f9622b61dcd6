// Stand-in for xUtils 2's HTTP error (com.lidroid.xutils.exception.HttpException), which no package registry serves.
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP error (com.lidroid.xutils.exception.HttpException), which no
 * package registry serves. The exception code is the HTTP status, or 0 when no answer came.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
