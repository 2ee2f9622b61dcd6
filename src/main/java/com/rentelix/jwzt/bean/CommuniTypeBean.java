/*
 * Holds a community type's id and name as text; it is Serializable so a CommunityListBean holding
 * one can be serialized too.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 社区类型
 */
public class CommuniTypeBean implements Serializable {

	private String ID;//类型ID

	private String name;//类型名称

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
