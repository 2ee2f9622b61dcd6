package com.rentelix.jwzt.app;

/**
 * 下载、播放类页面的基类：与 BaseActivity 相同的网络请求方法与 loading 对话框
 */
public abstract class BaseDowmActivity extends BaseActivity {
}
