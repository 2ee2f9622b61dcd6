/*
 * Stores one on-demand programme as a row of a local ORMLite table. It is also Serializable, so it
 * can be handed between screens and kept in FMApplication's list of programmes for playback.
 * isSelected is the only boolean; every other column is text.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 点播节目（浏览记录和收藏存在本地表里）
 */
@DatabaseTable
public class FindDetailBean implements Serializable {

	/**
	 * Not marked as the table id, so saving the same programme twice adds a second row; check for
	 * an existing fileID before saving.
	 */
	@DatabaseField
	private String fileID;//节目ID

	@DatabaseField
	private String name;//节目名称

	@DatabaseField
	private String actor;//主持人

	@DatabaseField
	private String vodPic;//节目图片

	@DatabaseField
	private String playURL;//播放地址

	@DatabaseField
	private String downURL;//下载地址

	@DatabaseField
	private String download;//是否可下载

	@DatabaseField
	private String playCount;//播放数

	@DatabaseField
	private String pubTime;//发布时间

	/**
	 * Text in whatever form it was set; any arithmetic on the duration has to parse it first.
	 */
	@DatabaseField
	private String dun;//时长

	/**
	 * This and the next two columns are stored but have no getters, so they cannot be read back
	 * through this class.
	 */
	@DatabaseField
	private String fileSize;//文件大小

	@DatabaseField
	private String nodeName;//栏目名称

	@DatabaseField
	private String browsingTime;//浏览时间

	/**
	 * ORMLite names the column after the field, isSelected, while the accessors are isSelected and
	 * setSelected; a new row reads false until it is set.
	 */
	@DatabaseField
	private boolean isSelected;//是否已收藏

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

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getVodPic() {
		return vodPic;
	}

	public void setVodPic(String vodPic) {
		this.vodPic = vodPic;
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

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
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

	public String getDun() {
		return dun;
	}

	public void setDun(String dun) {
		this.dun = dun;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setBrowsingTime(String browsingTime) {
		this.browsingTime = browsingTime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
