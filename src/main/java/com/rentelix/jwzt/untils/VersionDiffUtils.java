/*
 * Makes random identifiers of 32 hex characters by removing the four dashes from a random
 * 36-character UUID.
 */
package com.rentelix.jwzt.untils;

import java.util.UUID;

/**
 * 唯一标识工具
 */
public class VersionDiffUtils {

	/**
	 * 生成不带横线的 32 位 UUID，用作文件名
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
