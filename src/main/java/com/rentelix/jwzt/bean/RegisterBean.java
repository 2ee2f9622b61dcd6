/*
 * Holds a registration reply: a status code, a message to show, and the user id, all kept as
 * Strings with plain getters and setters.
 */
package com.rentelix.jwzt.bean;

/**
 * 注册结果
 */
public class RegisterBean {

	private String status;//状态

	private String message;//提示信息

	private String userID;//用户ID

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
