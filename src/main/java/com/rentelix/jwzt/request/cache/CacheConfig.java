package com.rentelix.jwzt.request.cache;

import java.io.File;

/**
 * Cache配置类
 * 
 */
public class CacheConfig {

	/** 此变量为设置RequestQueue的缓存默认最大限制 */
	public static long DEFAULT_MAX_SIZE = (50 * 1024 * 1024);

	/** 缓存文件夹 */
	public static File DISK_CACHE_DIRECTORY;
	
	/** 限制缓存文件夹的最大大小 */
	public static long DISK_CACHE_MAX_SIZE;
	
	/** 缓存文件夹的版本 */
	public static int DISK_CACHE_APP_VERSION;

	/** 内存缓存文件最大限制 */
	public static int MEMORY_CACHE_MAX_SIZE;
}
