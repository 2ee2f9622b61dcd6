/*
 * A serializable channel bean with public fields. orderId and selected have setters but no
 * getters, and id is an Integer, so it may be null.
 */
package com.rentelix.jwzt.topnewgrid;

import java.io.Serializable;

/**
 * 栏目项：栏目id、名称、排序号，以及是否在首页显示（selected 为 1 时显示）
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer id;
	public String name;
	public int orderId;
	public int selected;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
