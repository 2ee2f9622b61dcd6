/*
 * Plain holder for the success flag and the message text that the server returns after a file is
 * uploaded.
 */
package com.rentelix.jwzt.upload;

/**
 * 上传时第二次请求（上传文件）服务器返回的信息
 */
public class UploadedInfo {

	private String success;
	private String message;

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
