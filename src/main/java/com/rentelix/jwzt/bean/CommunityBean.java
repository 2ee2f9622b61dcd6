package com.rentelix.jwzt.bean;

/**
 * 社区条目
 */
public class CommunityBean {
}
