package com.rentelix.jwzt.adapter;

/**
 * 搜索页的活动结果适配器。搜索页只留了这个类型的字段（活动结果由SearchAdapter显示），没有用到它的成员
 */
public class SearchActivityAdapter {
}
