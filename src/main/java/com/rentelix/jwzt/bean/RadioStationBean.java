/*
 * Holds a radio station's id, name and image address as strings. It is Serializable, and all three
 * fields are Strings, so an instance serializes as it is.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 电台
 */
public class RadioStationBean implements Serializable {

	private String id;//电台ID
	private String name;//电台名称
	private String stationPic;//电台图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStationPic() {
		return stationPic;
	}

	public void setStationPic(String stationPic) {
		this.stationPic = stationPic;
	}
}
