/*
 * Holds the fields of one column. The address and image lists are stored as the caller passes
 * them, not copied, so later changes to those lists show through the getter.
 */
package com.rentelix.jwzt.upload;

import java.util.ArrayList;

/**
 * 栏目 xml 里的一个栏目（node）：名称、属性、栏目 xml 地址、图片
 */
public class ListTitleBean {

	private String name;
	private String attr;
	private String news_arg4;
	/**
	 * A list, so one column can carry several xml addresses.
	 */
	private ArrayList<String> address;
	private ArrayList<String> imageurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public void setNews_arg4(String news_arg4) {
		this.news_arg4 = news_arg4;
	}

	public ArrayList<String> getAddress() {
		return address;
	}

	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}

	public void setImageurl(ArrayList<String> imageurl) {
		this.imageurl = imageurl;
	}
}
