/*
 * Holds one column entry, an ID and a name; toString returns only the name, so a dropdown adapter
 * that calls it shows just the name.
 */
package com.rentelix.jwzt.upload.old;

/**
 * 稿件的栏目（程序归属）：栏目ID和名称；下拉列表显示名称
 */
public class LProgramInfo {

	private String pId;
	private String pName;

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	@Override
	public String toString() {
		return pName;
	}
}
