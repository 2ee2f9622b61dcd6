package com.rentelix.jwzt.bean;

/**
 * 视频
 */
public class VideoBean {
}
