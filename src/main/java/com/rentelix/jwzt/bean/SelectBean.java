/*
 * Holds one list row's selected flag, which is false until setSelect is called.
 */
package com.rentelix.jwzt.bean;

/**
 * 列表条目的选中状态
 */
public class SelectBean {

	private boolean isSelect;//是否选中

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
