/*
 * Four priority levels, declared from LOW to IMMEDIATE so ordinals rise.
 */
package com.rentelix.jwzt.request.config;

/**
 * 请求Priority类
 * 
 *
 */
public enum Priority {
	LOW, NORMAL, HIGH, IMMEDIATE;

}
