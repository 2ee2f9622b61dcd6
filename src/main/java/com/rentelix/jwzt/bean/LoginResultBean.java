/*
 * Holds the logged-in user's profile as plain strings: id, nickname, avatar, phone number, gender,
 * age, birthday, address, where the account came from, and the points, experience and level
 * counters. It implements Serializable and every field is a String, so a whole instance can go
 * through Java serialization as it is.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginResultBean implements Serializable {

	private String userID;//用户ID

	private String username;//昵称

	private String photo;//头像

	private String phoneNum;//手机号

	private String gender;//性别

	/**
	 * Age, birthday, point, exp and level are all strings. Any arithmetic or comparison on them,
	 * such as on points or level, needs parsing first, and a null or non-numeric value is not
	 * rejected here.
	 */
	private String age;//年龄

	private String birthday;//生日

	private String address;//地址

	private String comefrom;//来源

	private String point;//积分

	private String exp;//经验

	private String level;//等级

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
