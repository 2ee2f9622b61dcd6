/*
 * Base screen that wraps its content in a SwipeBackLayout so that swiping can close it. The layout
 * is created in onCreate and attached in onPostCreate, and the remaining methods forward to it.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rentelix.jwzt.view.SwipeBackLayout;

/**
 * 可从左边缘右滑关闭的页面基类
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is created here, so getSwipeBackLayout already works in a subclass's onCreate
		// once it has called super.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类setContentView之后再把内容包进滑动返回控件
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// This only switches the gesture on or off; the layout stays attached.
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
