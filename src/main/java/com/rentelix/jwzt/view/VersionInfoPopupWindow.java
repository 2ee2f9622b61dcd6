/*
 * Builds the bottom popup offering a new version: it inflates version_info_popup, writes the
 * version text, and hands both buttons to the caller's listener. It fills the width, sizes its
 * height to the content, and slides in with the AnimBottom style.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.VersionManagerBean;

/**
 * 发现新版本的底部框：版本号、是否强制更新，取消(ftv_cancel)和立即更新(ftv_update)交给页面处理
 */
public class VersionInfoPopupWindow extends PopupWindow {

	public VersionInfoPopupWindow(Context context, View.OnClickListener itemsOnClick,
			VersionManagerBean versionbean) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.version_info_popup, null);
		FontTextView ftv_version_content = (FontTextView) mMenuView
				.findViewById(R.id.ftv_version_content);
		// verCode is shown as given; only an updateType equal to the string 1 adds the
		// forced-update line, and calling equals on the literal keeps a null type from throwing.
		String content = "最新版本号：" + versionbean.getVerCode();
		// 更新类型为1是强制更新，取消会退出应用
		if ("1".equals(versionbean.getUpdateType())) {
			content += "\n本次为强制更新，取消将退出应用";
		}
		ftv_version_content.setText(content);
		FontTextView ftv_cancel = (FontTextView) mMenuView.findViewById(R.id.ftv_cancel);
		FontTextView ftv_update = (FontTextView) mMenuView.findViewById(R.id.ftv_update);
		// Both buttons share one listener, so the caller tells them apart by view id.
		ftv_cancel.setOnClickListener(itemsOnClick);
		ftv_update.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
