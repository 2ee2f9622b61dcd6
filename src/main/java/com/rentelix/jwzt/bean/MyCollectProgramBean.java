/*
 * Holds one favourited programme: its id, name, image, play and download addresses, play count and
 * publish time. Every field is a String with a plain getter and setter, so the class does no
 * checking or conversion.
 */
package com.rentelix.jwzt.bean;

/**
 * 收藏的节目
 */
public class MyCollectProgramBean {

	private String fileID;//节目ID

	private String name;//节目名称

	private String nodePic2;//节目图片

	private String playURL;//播放地址

	private String downURL;//下载地址

	/**
	 * The play count is text. Sorting on it or adding to it needs a parse, and a non-numeric value
	 * is kept as it is.
	 */
	private String playCount;//播放数

	private String pubTime;//发布时间

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public String getDownURL() {
		return downURL;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
}
