/*
 * Holds one live-room message. It keeps the message id, whether it is an image-text post or a chat
 * line (liveMsgType), the text, and the sender's name, avatar and level. Two further string flags
 * mark the message as edited or deleted.
 */
package com.rentelix.jwzt.bean;

/**
 * 直播间消息
 */
public class LiveChatBean {

	private String msgId;//消息ID

	private String liveMsgType;//1.图文直播 2.聊天

	private String content;//内容

	private String senderName;//发送人

	private String senderImage;//发送人头像

	private String senderLevel;//发送人等级

	/**
	 * Like deleted below, this flag is text, so a check must compare strings such as "1". The
	 * class stores null or any other value unchanged.
	 */
	private String update;//1.修改

	private String deleted;//1.删除

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getLiveMsgType() {
		return liveMsgType;
	}

	public void setLiveMsgType(String liveMsgType) {
		this.liveMsgType = liveMsgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public void setSenderImage(String senderImage) {
		this.senderImage = senderImage;
	}

	public String getSenderLevel() {
		return senderLevel;
	}

	public void setSenderLevel(String senderLevel) {
		this.senderLevel = senderLevel;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
