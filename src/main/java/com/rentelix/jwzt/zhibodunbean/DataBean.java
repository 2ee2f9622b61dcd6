/*
 * Serializable holder for one day of the programme schedule: its date and weekday strings, each
 * read and written through plain accessors.
 */
package com.rentelix.jwzt.zhibodunbean;

import java.io.Serializable;

/**
 * 节目单的一天
 */
public class DataBean implements Serializable {

	private String dataday;//日期

	private String xingqi;//星期

	public String getDataday() {
		return dataday;
	}

	public void setDataday(String dataday) {
		this.dataday = dataday;
	}

	public String getXingqi() {
		return xingqi;
	}

	public void setXingqi(String xingqi) {
		this.xingqi = xingqi;
	}
}
