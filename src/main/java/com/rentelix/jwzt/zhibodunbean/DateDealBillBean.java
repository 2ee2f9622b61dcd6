/*
 * Holds a schedule's list of programmes; the list can only be set.
 */
package com.rentelix.jwzt.zhibodunbean;

import java.util.List;

/**
 * 节目单
 */
public class DateDealBillBean {

	private List<DateDealBillChild> childs;//一天的节目

	public void setChilds(List<DateDealBillChild> childs) {
		this.childs = childs;
	}
}
