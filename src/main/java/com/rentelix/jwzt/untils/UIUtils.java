/*
 * Inflates a layout with the application Context from FMApplication and no parent, so the layout
 * params of the root are dropped.
 */
package com.rentelix.jwzt.untils;

import android.view.View;

import com.rentelix.jwzt.app.FMApplication;

/**
 * 界面工具
 */
public class UIUtils {

	/**
	 * 用应用当前的 Context 填充布局
	 */
	public static View inflate(int resId) {
		return View.inflate(FMApplication.getContext(), resId, null);
	}
}
