/*
 * Carries a single show flag, kept as text rather than a boolean.
 */
package com.rentelix.jwzt.bean;

/**
 * 直播栏目
 */
public class ColumeBean {

	private String ifShow;//是否显示：1显示

	public String getIfShow() {
		return ifShow;
	}

	public void setIfShow(String ifShow) {
		this.ifShow = ifShow;
	}
}
