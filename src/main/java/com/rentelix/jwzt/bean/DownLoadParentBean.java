/*
 * Names one download column by id and name; it is Serializable, and FMApplication can hold a list
 * of these through setDownLoadParentList.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 下载的栏目
 */
public class DownLoadParentBean implements Serializable {

	private String parentId;//栏目ID

	private String name;//栏目名称

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
