/*
 * Holds update information: a version code, an update type, an install-package address and an
 * app-market address. verCode is text, so comparing it with the installed version needs a numeric
 * parse first.
 */
package com.rentelix.jwzt.bean;

/**
 * 版本信息
 */
public class VersionManagerBean {

	private String verCode;//版本号

	private String updateType;//更新类型

	private String path;//安装包地址

	private String shopUrl;//应用市场地址

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
}
