package com.rentelix.jwzt.download;

import java.io.Serializable;

/**
 * 一个节目的下载任务：下载地址、存放的文件夹和文件名，以及节目的信息（标题、图片、所属栏目等）
 */
public class DownloadTask implements Serializable {

	private String url;
	private String filePath;
	private String fileName;
	private String title;
	private String thumbnail;
	private String parentId;
	private String parentName;
	private String putTime;
	private String updateTime;
	private String fileId;
	private String playUrl;
	private String actor;
	private String shareurl;
	private DownloadState downloadState;

	public DownloadTask(String url, String filePath, String fileName, String title, String thumbnail) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.title = title;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setPutTime(String putTime) {
		this.putTime = putTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}
}
