// Stand-in for xUtils 2's request class (com.lidroid.xutils.http.client.HttpRequest), which no package registry serves: only its method names, which HttpUtils.send takes.
package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's request class (com.lidroid.xutils.http.client.HttpRequest), which no
 * package registry serves: only its method names, which HttpUtils.send takes.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
