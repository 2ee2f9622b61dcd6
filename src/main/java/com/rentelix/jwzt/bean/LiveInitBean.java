/*
 * Pairs the live room's data with its token. Java serialization of this bean also serializes a
 * non-null data, so LiveInteOnes must be serializable for that to succeed.
 */
package com.rentelix.jwzt.bean;

import java.io.Serializable;

/**
 * 进入直播间的初始化数据
 */
public class LiveInitBean implements Serializable {

	private LiveInteOnes data;//直播间信息

	private String token;//直播间令牌

	public LiveInteOnes getData() {
		return data;
	}

	public void setData(LiveInteOnes data) {
		this.data = data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
