/*
 * Holds one community as a row of a local ORMLite table and as Serializable data for passing
 * between screens. Every counter and flag is text, so numeric or yes/no checks must parse or
 * compare strings. Many columns have only a setter: they are filled and saved, but this class
 * offers no way to read them back. The fields match FindListBean's plus channelDes, and the two
 * classes share no type, so moving data between them means copying field by field.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 社区（关注的社区存在本地表里）
 */
@DatabaseTable
public class CommunityListBean implements Serializable {

	/**
	 * Not marked as the table id, so saving the same community twice creates two rows; a duplicate
	 * has to be found by querying this column first.
	 */
	@DatabaseField
	private String BBSID;//社区ID

	@DatabaseField
	private String name;//名称

	@DatabaseField
	private String nodeID;//节点ID

	@DatabaseField
	private String nodePic;//节点图片

	@DatabaseField
	private String nodePic2;//节点小图

	@DatabaseField
	private String channelID;//电台ID

	@DatabaseField
	private String channelName;//电台名称

	@DatabaseField
	private String channelRate;//频率

	@DatabaseField
	private String actor;//主持人

	@DatabaseField
	private String audioCount;//音频数

	@DatabaseField
	private String playCount;//播放数

	/**
	 * Text, so it must be parsed before counting: "12" plus one is 13 only after conversion, while
	 * joining the strings would give "121".
	 */
	@DatabaseField
	private String BBSFavCount;//关注数

	@DatabaseField
	private String BBSURL;//社区地址

	@DatabaseField
	private String shareUrl;//分享地址

	@DatabaseField
	private String liveUrl;//直播地址

	@DatabaseField
	private String isLive;//是否直播

	@DatabaseField
	private String stationId;//电台站ID

	@DatabaseField
	private String community;//是否有社区

	@DatabaseField
	private String closeCommunity;//是否关闭社区

	@DatabaseField
	private String needCheck;//发言是否需要审核

	@DatabaseField
	private String latestContent;//最新内容

	@DatabaseField
	private String download;//是否可下载

	@DatabaseField
	private String channelDes;//社区简介

	/**
	 * Has no DatabaseField, so it is not stored: a row read back from the table has a null type
	 * even if one was set before saving.
	 */
	private CommuniTypeBean type;//社区类型

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String BBSID) {
		this.BBSID = BBSID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	/**
	 * Stored as a column, but this class has no getter for it; the same holds for the other
	 * setter-only fields below.
	 */
	public void setNodePic(String nodePic) {
		this.nodePic = nodePic;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelRate(String channelRate) {
		this.channelRate = channelRate;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setAudioCount(String audioCount) {
		this.audioCount = audioCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getBBSFavCount() {
		return BBSFavCount;
	}

	public void setBBSFavCount(String BBSFavCount) {
		this.BBSFavCount = BBSFavCount;
	}

	public void setBBSURL(String BBSURL) {
		this.BBSURL = BBSURL;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public void setCloseCommunity(String closeCommunity) {
		this.closeCommunity = closeCommunity;
	}

	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}

	public void setLatestContent(String latestContent) {
		this.latestContent = latestContent;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
	}

	public CommuniTypeBean getType() {
		return type;
	}

	public void setType(CommuniTypeBean type) {
		this.type = type;
	}
}
