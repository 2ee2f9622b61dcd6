/*
 * Builds a full-width bottom popup from about_as_popuwindow that shows the app's version name and
 * closes itself. The version comes from the PackageManager entry for the activity's own package.
 * The close button and taps outside the popup both dismiss it; the listener passed in is never
 * attached to any view.
 */
package com.rentelix.jwzt.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rentelix.jwzt.R;

/**
 * “关于我们”页点应用图标弹出的底部框：应用名和版本号，点关闭或框外消失
 */
public class AboutAsPopuwindow extends PopupWindow {

	/**
	 * @param listener 页面传来的点击监听；这里的关闭由弹框自己处理，不交给它
	 */
	public AboutAsPopuwindow(Activity context, Activity activity,
			View.OnClickListener listener) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.about_as_popuwindow, null);
		FontTextView ftv_about_version = (FontTextView) mMenuView
				.findViewById(R.id.ftv_about_version);
		// If the package lookup fails, the version view keeps whatever text the layout gives it.
		try {
			String versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
			ftv_about_version.setText("版本 v" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		FontTextView ftv_about_close = (FontTextView) mMenuView
				.findViewById(R.id.ftv_about_close);
		ftv_about_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a background drawable together let a tap outside the
		// popup dismiss it; ColorDrawable(0) keeps that background fully transparent.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
}
