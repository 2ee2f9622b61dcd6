/*
 * Holds five plain string fields, each read and written through its own getter and setter with no
 * checks or conversion, so a field never set stays null.
 */
package com.rentelix.jwzt.bean;

/**
 * 关于我们等页面的地址
 */
public class WebViewBean {

	private String about;//关于我们

	private String help;//帮助

	private String privacy;//隐私政策

	private String support;//技术支持

	private String copyright;//版权声明

	/**
	 * Each getter returns exactly what its setter last stored, null or empty included.
	 */
	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
}
