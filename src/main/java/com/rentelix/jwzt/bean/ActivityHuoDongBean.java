/*
 * Holds one activity as a row of a local ORMLite table, with each annotated field stored as a
 * column. No field is marked as the id, so a row can only be found by querying its column values,
 * and saving the same activity twice adds a second row.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动（本地表）
 */
@DatabaseTable
public class ActivityHuoDongBean {

	@DatabaseField
	private String activeID;//活动ID

	@DatabaseField
	private String title;//活动标题

	@DatabaseField
	private String pic;//活动图片

	/**
	 * Kept as text exactly as set; nothing here parses or formats it.
	 */
	@DatabaseField
	private String pubtime;//发布时间

	@DatabaseField
	private String type;//活动类型

	@DatabaseField
	private String activitySchedule;//活动进度

	public String getActiveID() {
		return activeID;
	}

	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivitySchedule() {
		return activitySchedule;
	}

	public void setActivitySchedule(String activitySchedule) {
		this.activitySchedule = activitySchedule;
	}
}
