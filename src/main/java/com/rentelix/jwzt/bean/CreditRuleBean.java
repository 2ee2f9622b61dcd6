/*
 * Stores one points rule as a row of a local ORMLite table. Every number is text, so any
 * arithmetic on rewards or claim counts has to parse the values first. No field is marked as the
 * id, so saving the same rule again adds another row.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 积分规则（本地表）
 */
@DatabaseTable
public class CreditRuleBean {

	@DatabaseField
	private String ruleId;//规则ID

	@DatabaseField
	private String action;//规则动作

	@DatabaseField
	private String rewardType;//1.获得积分 其他.消耗积分

	@DatabaseField
	private String rewardNum;//每次的积分数

	@DatabaseField
	private String maxTime;//能领取次数

	@DatabaseField
	private String done;//每次领取计入的次数

	/**
	 * Not updated by this class; whoever records a claim has to raise it and save the row again.
	 */
	@DatabaseField
	private String alreadyDone;//已领取次数

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}

	public String getAlreadyDone() {
		return alreadyDone;
	}

	public void setAlreadyDone(String alreadyDone) {
		this.alreadyDone = alreadyDone;
	}
}
