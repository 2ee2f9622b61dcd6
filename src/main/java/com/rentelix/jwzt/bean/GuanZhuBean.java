/*
 * Carries the result status of a follow or favourite request as a string.
 */
package com.rentelix.jwzt.bean;

/**
 * 关注/收藏操作的结果
 */
public class GuanZhuBean {

	private String status;//状态：1成功

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
