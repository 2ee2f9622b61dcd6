/*
 * Holds one service menu entry's name and icon address; it is Serializable so it can travel in an
 * Intent extra.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 便民服务菜单条目
 */
public class BianMinBean implements Serializable {
	private String name;// 名称
	private String pic;// 图标

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
