// Stand-in for xUtils 2's answer holder (com.lidroid.xutils.http.ResponseInfo), which no package registry serves: the answer's body.
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's answer holder (com.lidroid.xutils.http.ResponseInfo), which no package
 * registry serves: the answer's body.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
