package com.rentelix.jwzt.bean;

/**
 * 发现栏目
 */
public class FindBean {
}
