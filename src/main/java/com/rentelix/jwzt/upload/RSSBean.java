/*
 * Carries one manuscript between screens. It is Serializable, so it can travel as an Intent extra,
 * and every field, including the ArrayList of attachment paths, is serialized with it.
 */
package com.rentelix.jwzt.upload;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一篇稿件：编辑页填写的标题、栏目、作者、姓名、电话、地址、正文和附件（图片、视频的路径），
 * 以及草稿 xml 的路径；由编辑页交给上传管理页
 */
public class RSSBean implements Serializable {

	private String title;
	/**
	 * The chosen column, kept as text.
	 */
	private String type;
	private String author;
	private String name;
	private String tel;
	private String address;
	private String content;
	/**
	 * Attachment paths in their order, stored as given without copying.
	 */
	private ArrayList<String> list;
	private String dataXmlPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}
}
