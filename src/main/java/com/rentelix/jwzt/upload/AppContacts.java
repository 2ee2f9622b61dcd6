package com.rentelix.jwzt.upload;

/**
 * 栏目属性
 */
public class AppContacts {
	/** 属性为5的栏目 */
	public static final int FIVEATTR = 5;
}
