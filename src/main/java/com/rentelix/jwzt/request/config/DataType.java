package com.rentelix.jwzt.request.config;

/**
 * 标识请求返回的为缓存数据orNetwork网络数据
 * 
 *
 */
public enum DataType {

    /** 缓存数据，从缓存获取 */
    CACHE_DATA,

    /** 网络数据, 从网络请求获取 */
    NETWORK_DATA

}
