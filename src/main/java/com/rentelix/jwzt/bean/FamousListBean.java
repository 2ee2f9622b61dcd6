/*
 * Holds one host's profile as plain data. Only name, picture, description, station, programme and
 * follower count have getters. The rest, including the photo list, can be set but cannot be read
 * back through this class.
 */
package com.rentelix.jwzt.bean;

import java.util.List;

/**
 * 主持人
 */
public class FamousListBean {

	/**
	 * Setter only: once set, the id cannot be read back from this object.
	 */
	private String userId;//用户ID

	private String name;//名称

	private String realname;//真实姓名

	private String pic;//头像

	private String recommendImage;//推荐图

	/**
	 * Kept as text in whatever form it was set; nothing here parses it as a date.
	 */
	private String birthday;//生日

	private String blood;//血型

	private String star;//星座

	private String addr;//地址

	private String des;//简介

	private String channelName;//电台名称

	private String programName;//节目名称

	private String fav;//爱好

	/**
	 * Text, so it has to be parsed before it can be compared or added to.
	 */
	private String favCount;//关注数

	private String weiboName;//微博名称

	private String weiboUrl;//微博地址

	/**
	 * The photos can be set but have no getter here, so nothing can read the list back from this
	 * object.
	 */
	private List<FamousPhotosBean> photos;//相册

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public void setPhotos(List<FamousPhotosBean> photos) {
		this.photos = photos;
	}
}
