/*
 * Bottom popup built from select_photo_popup with take-photo, album and cancel entries, using the
 * AnimBottom animation and a transparent background.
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
 * 底部选图菜单：拍照(tv_take_new)、从相册选择(tv_from_album)、取消(tv_cancel)，点击交给页面处理
 */
public class SelectPhotoPopupWindow extends PopupWindow {

	public SelectPhotoPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.select_photo_popup, null);
		TextView tv_take_new = (TextView) mMenuView.findViewById(R.id.tv_take_new);
		TextView tv_from_album = (TextView) mMenuView.findViewById(R.id.tv_from_album);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		// All three entries share the caller's listener, which must tell them apart by view id;
		// cancel does not dismiss the popup here, so the listener has to do that.
		tv_take_new.setOnClickListener(itemsOnClick);
		tv_from_album.setOnClickListener(itemsOnClick);
		tv_cancel.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.AnimBottom);
	}
}
