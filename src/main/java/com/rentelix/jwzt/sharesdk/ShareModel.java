/*
 * A mutable bean with a getter and setter for each of seven string fields. All start as null and
 * nothing is validated, so readers must handle unset values.
 */
package com.rentelix.jwzt.sharesdk;

/**
 * 分享的内容：标题、文字、链接、图片，以及栏目名、频率名和描述
 */
public class ShareModel {
	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private String lanmuname;// 栏目名
	private String pinlvname;// 频率名
	private String destrtion;// 描述

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLanmuname() {
		return lanmuname;
	}

	public void setLanmuname(String lanmuname) {
		this.lanmuname = lanmuname;
	}

	public String getPinlvname() {
		return pinlvname;
	}

	public void setPinlvname(String pinlvname) {
		this.pinlvname = pinlvname;
	}

	public String getDestrtion() {
		return destrtion;
	}

	public void setDestrtion(String destrtion) {
		this.destrtion = destrtion;
	}
}
