/*
 * Holds one system message: its id, type and subtype, related activity name, text and send time,
 * all kept as Strings with a getter and setter each.
 */
package com.rentelix.jwzt.bean;

/**
 * 系统消息
 */
public class SystemMessageBean {

	private String id;//消息ID，上拉加载时作为 startID

	private String type;//消息类型

	private String subType;//消息子类型

	private String activityName;//活动名称

	private String msgContent;//消息内容

	/**
	 * sendTime is stored as given. No date parsing or time-zone handling happens in this class.
	 */
	private String sendTime;//发送时间

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
