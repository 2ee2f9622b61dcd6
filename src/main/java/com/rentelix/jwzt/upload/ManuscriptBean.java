/*
 * Holds one manuscript file; type is kept as text such as "1", not as a number.
 */
package com.rentelix.jwzt.upload;

/**
 * 稿件里的一个文件：文件名、路径和类型（1 视频，2 音频，3 图文）
 */
public class ManuscriptBean {

	private String name;
	private String path;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
