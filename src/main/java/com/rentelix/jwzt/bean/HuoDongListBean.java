/*
 * Holds one comment as five text fields: the content, the commenter's avatar, nickname and phone
 * number, and the time it was made. Every value is a String, including createTime, so no date
 * parsing or formatting happens here. Each getter returns whatever text was set, unchanged.
 */
package com.rentelix.jwzt.bean;

/**
 * 评论
 */
public class HuoDongListBean {

	private String commentContent;//评论内容

	private String commentUserImg;//评论人头像

	private String commentUserNickname;//评论人昵称

	private String commentUserPhoneNum;//评论人手机号

	private String createTime;//评论时间

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentUserImg() {
		return commentUserImg;
	}

	public void setCommentUserImg(String commentUserImg) {
		this.commentUserImg = commentUserImg;
	}

	public String getCommentUserNickname() {
		return commentUserNickname;
	}

	public void setCommentUserNickname(String commentUserNickname) {
		this.commentUserNickname = commentUserNickname;
	}

	public String getCommentUserPhoneNum() {
		return commentUserPhoneNum;
	}

	public void setCommentUserPhoneNum(String commentUserPhoneNum) {
		this.commentUserPhoneNum = commentUserPhoneNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
