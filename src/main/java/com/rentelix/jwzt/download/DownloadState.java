package com.rentelix.jwzt.download;

/**
 * 下载任务的状态
 */
public enum DownloadState {
	/** 刚建好，在队列里等待 */
	INITIALIZE,
	/** 正在下载 */
	DOWNLOADING,
	/** 已暂停 */
	PAUSE,
	/** 下载完成 */
	FINISHED,
	/** 下载失败 */
	FAILED
}
