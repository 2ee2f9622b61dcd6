/*
 * Holds one image-and-text live post as four strings, publisher, content, time and type, all
 * filled through its setters.
 */
package com.rentelix.jwzt.bean;

/**
 * 图文直播的一条内容
 */
public class ImageTextLiveBean {

	private String name;//发布人

	private String content;//内容

	private String time;//时间

	private String type;//类型

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}
}
