/*
 * Carries one launch advertisement as plain data; it is Serializable so it can be passed whole
 * inside an Intent or Bundle.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 启动广告
 */
public class AdversBean implements Serializable {

	private String name;//广告名称

	private String adUrl;//广告落地页地址

	/**
	 * A list, so one advert can carry several pictures; it stays null until setPic is called.
	 */
	private List<PicBean> pic;//广告图片

	private int adCanClose;//0.不可以点击跳过.1.可以点击跳过

	/**
	 * A count of whole seconds; nothing here checks that it is positive.
	 */
	private int adDun;//广告显示秒数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public List<PicBean> getPic() {
		return pic;
	}

	public void setPic(List<PicBean> pic) {
		this.pic = pic;
	}

	public int getAdCanClose() {
		return adCanClose;
	}

	public void setAdCanClose(int adCanClose) {
		this.adCanClose = adCanClose;
	}

	public int getAdDun() {
		return adDun;
	}

	public void setAdDun(int adDun) {
		this.adDun = adDun;
	}
}
