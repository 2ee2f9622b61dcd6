/*
 * Lets the X5 WebView be inflated from XML layouts through the two-argument layout constructor.
 */
package com.jwzt.rentelix.jwzt.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 外链页面用的X5内核WebView，在布局中使用
 */
public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
