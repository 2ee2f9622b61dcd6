/*
 * Stores one alarm as a row of a local ORMLite table. The hour is an int while the minute is text,
 * so code that compares or sorts alarm times must convert the minute first. The repeat type and
 * on/off state are small integer codes.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 闹钟（本地表）
 */
@DatabaseTable
public class AlarmClockBean {

	/**
	 * A plain column, not marked as the table's id, so ORMLite neither generates nor enforces it;
	 * whoever creates an alarm has to choose a distinct value.
	 */
	@DatabaseField
	private long ID;//闹钟ID

	@DatabaseField
	private int hour;//时

	/**
	 * Text, so a value such as "05" keeps its leading zero, which an int would lose.
	 */
	@DatabaseField
	private String minute;//分

	@DatabaseField
	private String clockvideoname;//铃声名称

	@DatabaseField
	private int chongfutype;//重复类型：1仅一次 2每天 3工作日

	@DatabaseField
	private String diantaiviewoname;//电台名称

	@DatabaseField
	private int statues;//开关状态：1开 0关

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getClockvideoname() {
		return clockvideoname;
	}

	public void setClockvideoname(String clockvideoname) {
		this.clockvideoname = clockvideoname;
	}

	public int getChongfutype() {
		return chongfutype;
	}

	public void setChongfutype(int chongfutype) {
		this.chongfutype = chongfutype;
	}

	public String getDiantaiviewoname() {
		return diantaiviewoname;
	}

	public void setDiantaiviewoname(String diantaiviewoname) {
		this.diantaiviewoname = diantaiviewoname;
	}

	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}
}
