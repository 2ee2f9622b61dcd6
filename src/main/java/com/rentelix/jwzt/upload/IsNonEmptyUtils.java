/*
 * Null-and-emptiness checks for strings and lists.
 */
package com.rentelix.jwzt.upload;

import java.util.List;

public class IsNonEmptyUtils {

	/**
	 * 判断字符串是否为非空字符串
	 */
	public static boolean isString(String str) {
		// Trims first, so " null " and "  " both return false.
		if (str != null && str.trim() != null && !str.trim().equals("null")
				&& str.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断 List 是否不为空
	 */
	public static boolean isList(List<?> list) {
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
}
