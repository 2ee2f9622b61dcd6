/*
 * Holds only the name of the programme a station is airing.
 */
package com.rentelix.jwzt.bean;

/**
 * 电台正在播出的节目
 */
public class RadioStationNowLiveBean {

	private String name;//节目名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
