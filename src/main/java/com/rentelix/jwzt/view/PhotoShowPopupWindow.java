/*
 * Bottom popup built from photo_show_popup whose tv_cancel_show button passes its click to the
 * caller's listener. It uses the AnimBottom animation and a transparent background; focus and
 * outside touch are not set, so they keep PopupWindow's defaults.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelix.jwzt.R;

/**
 * 选好图片后的底部确认框：点发送(tv_cancel_show)交给页面上传
 */
public class PhotoShowPopupWindow extends PopupWindow {

	public PhotoShowPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.photo_show_popup, null);
		TextView tv_cancel_show = (TextView) mMenuView.findViewById(R.id.tv_cancel_show);
		// Only this one view gets the listener; other views in the layout have no click handling
		// here.
		tv_cancel_show.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
