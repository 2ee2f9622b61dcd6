// Stand-in for xUtils 2's request parameters (com.lidroid.xutils.http.RequestParams), which no package registry serves: the body's file parts, sent by HttpUtils as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils 2's request parameters (com.lidroid.xutils.http.RequestParams), which no
 * package registry serves: the body's file parts, sent by HttpUtils as multipart/form-data.
 */
public class RequestParams {

	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
