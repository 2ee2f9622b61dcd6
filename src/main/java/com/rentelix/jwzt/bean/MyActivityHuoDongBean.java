/*
 * ORMLite table row that records one activity the user joined, stored as its activity id string.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我参与的活动（本地表）
 */
@DatabaseTable
public class MyActivityHuoDongBean {

	@DatabaseField
	private String activeID;//活动ID

	public String getActiveID() {
		return activeID;
	}
}
