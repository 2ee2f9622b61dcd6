/*
 * Holds a thumbnail and a full-size address for one photo; both have setters but no getters.
 */
package com.rentelix.jwzt.bean;

/**
 * 主持人相册中的一张照片
 */
public class FamousPhotosBean {

	private String thumbPath;//缩略图

	private String photoPath;//原图

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
