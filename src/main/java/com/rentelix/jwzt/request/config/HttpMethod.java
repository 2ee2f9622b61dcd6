/*
 * Integer codes for the HTTP methods, numbered from 0 for GET up to 7 for PATCH, with -1 kept
 * apart.
 */
package com.rentelix.jwzt.request.config;

public interface HttpMethod {
	public static final int DEPRECATED_GET_OR_POST = -1;
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int HEAD = 4;
	public static final int OPTIONS = 5;
	public static final int TRACE = 6;
	public static final int PATCH = 7;


}
