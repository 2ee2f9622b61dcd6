/*
 * Holds one live radio channel's ID, names, three picture fields, play count, stream and share
 * URLs and a play flag, through plain getters and setters. Being Serializable lets it travel in an
 * Intent extra or a Bundle.
 */
package com.rentelix.jwzt.fragment;

import java.io.Serializable;

/***
 * 直播新闻台
 */
public class FrequencyBean implements Serializable {
	
	private String channelID;//电台ID
	
	private String name;//电台简称信息
	
	private String fullName;
	
	private String shortName;
	
	private String rateName;
	
	private String channelPic;
	
	private String channelPic2;
	
	private String channelPic3;
	
	/**
	 * Kept as a String, so any numeric use must parse it first.
	 */
	private String playCount;
	
	private String playUrl;
	
	private String shareURL;

	/**
	 * Under JavaBean naming, the accessors isPlay and setPlay expose this as a property called
	 * play, and that is the name a bean-based JSON mapper sees.
	 */
	private boolean isPlay;
	

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getChannelPic3() {
		return channelPic3;
	}

	public void setChannelPic3(String channelPic3) {
		this.channelPic3 = channelPic3;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getChannelPic() {
		return channelPic;
	}

	public void setChannelPic(String channelPic) {
		this.channelPic = channelPic;
	}

	public String getChannelPic2() {
		return channelPic2;
	}

	public void setChannelPic2(String channelPic2) {
		this.channelPic2 = channelPic2;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getRateName() {
		return rateName;
	}

	public void setRateName(String rateName) {
		this.rateName = rateName;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
