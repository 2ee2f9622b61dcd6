/*
 * Serializable holder for one image's address, kept as a plain String.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class PicBean implements Serializable {

	private String url;//图片地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
