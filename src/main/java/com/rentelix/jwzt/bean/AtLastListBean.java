/*
 * Holds one picture of a gallery; ShowTujiViewPagerAdapter reads picPath to build each page and
 * does not read desc.
 */
package com.rentelix.jwzt.bean;

/**
 * 新闻图集中的一张图
 */
public class AtLastListBean {

	private String picPath;//图片地址

	private String desc;//图片说明

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
