/*
 * Holds the address of one news video as a String.
 */
package com.rentelix.jwzt.bean;

/**
 * 新闻视频
 */
public class VodListBean {

	private String url;//视频地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
