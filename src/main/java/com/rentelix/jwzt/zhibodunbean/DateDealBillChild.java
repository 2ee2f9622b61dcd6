/*
 * Holds one programme in a schedule: id, name, start and end time, type and an M3U8 address, all
 * as strings. Every field has a getter except the id, which can only be set. No conversion or
 * checking happens here, so the times stay in whatever form they were set.
 */
package com.rentelix.jwzt.zhibodunbean;

/**
 * 节目单中的一个节目
 */
public class DateDealBillChild {

	private String id;//节目ID

	private String name;//节目名称

	private String startTime;//开始时间

	private String endTime;//结束时间

	private String type;//节目类型

	private String m3U8;//M3U8地址

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getM3U8() {
		return m3U8;
	}

	public void setM3U8(String m3U8) {
		this.m3U8 = m3U8;
	}
}
