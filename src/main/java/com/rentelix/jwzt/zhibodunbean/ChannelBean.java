/*
 * Serializable holder for a live channel's id, name, picture and three stream addresses (HLS, http
 * and rtmp). Getters exist only for the id, the name and the HLS address; the picture and the http
 * and rtmp addresses can be set but not read back through this class.
 */
package com.rentelix.jwzt.zhibodunbean;

import java.io.Serializable;

/**
 * 直播频道
 */
public class ChannelBean implements Serializable {

	private String id;//频道ID

	private String name;//频道名称

	private String channelPic;//频道图片

	private String addressHLSURL;//HLS地址

	private String addresshttpURL;//http地址

	private String addresstrtmpURL;//rtmp地址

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

	public void setChannelPic(String channelPic) {
		this.channelPic = channelPic;
	}

	public String getAddressHLSURL() {
		return addressHLSURL;
	}

	public void setAddressHLSURL(String addressHLSURL) {
		this.addressHLSURL = addressHLSURL;
	}

	public void setAddresshttpURL(String addresshttpURL) {
		this.addresshttpURL = addresshttpURL;
	}

	public void setAddresstrtmpURL(String addresstrtmpURL) {
		this.addresstrtmpURL = addresstrtmpURL;
	}
}
