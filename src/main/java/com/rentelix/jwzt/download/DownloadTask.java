/*
 * Holds one program's download: where to fetch it, the folder and file name to save it under,
 * program details for display and playback, and the state and byte counts that the download thread
 * updates. It is Serializable so that a list of tasks can travel in an Intent extra to the player
 * screen. The first five values are fixed by the constructor and the rest are set afterwards.
 * DownloadTaskManager writes all of them to its database.
 */
package com.rentelix.jwzt.download;

import java.io.Serializable;

/**
 * 一个节目的下载任务：下载地址、存放的文件夹和文件名，节目的信息（标题、图片、所属栏目等），
 * 以及下载的状态和进度
 */
public class DownloadTask implements Serializable {

	/**
	 * The manager's key for a task: lookups, the database row and deletes all match on this value.
	 */
	private String url;
	/**
	 * A folder starting with data/data/ and the package name is moved by the manager to the app's
	 * actual data folder.
	 */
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
	/**
	 * Null until the manager queues the task. Its name() is what gets stored, and loading turns it
	 * back into a constant with valueOf.
	 */
	private DownloadState downloadState;
	/** 文件的总字节数，还不知道时为0 */
	private long fileSize;
	/** 已下载的字节数 */
	private long downloadSize;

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

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPutTime() {
		return putTime;
	}

	public void setPutTime(String putTime) {
		this.putTime = putTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getShareurl() {
		return shareurl;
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

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
