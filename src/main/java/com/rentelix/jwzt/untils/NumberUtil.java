/*
 * Checks mainland mobile numbers against one precompiled pattern.
 */
package com.rentelix.jwzt.untils;

import java.util.regex.Pattern;

/**
 * 号码校验
 */
public class NumberUtil {

	/** 中国大陆手机号：11 位数字，1 开头，第二位 3 到 9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否为手机号，空值为否
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// matches needs the whole string to fit: "13800000000" passes, but the same number with a
		// leading space fails.
		return MOBILE.matcher(mobiles).matches();
	}
}
