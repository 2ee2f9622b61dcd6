/*
 * Creates and shows two popups anchored at the bottom of the window for the comment image flow.
 * Each one is returned so the caller can dismiss it.
 */
package com.rentelix.jwzt.untils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.rentelix.jwzt.view.PhotoShowPopupWindow;
import com.rentelix.jwzt.view.SelectPhotoPopupWindow;

/**
 * 评论区发图片时的两个底部弹窗
 */
public class PhotoChangeUtil {

	/**
	 * 在 parent 所在窗口的底部弹出选图菜单（拍照、相册、取消），点击交给 listener
	 */
	public static SelectPhotoPopupWindow getPicPopupWindow(Activity activity,
			View.OnClickListener listener, View parent) {
		SelectPhotoPopupWindow popupWindow = new SelectPhotoPopupWindow(activity, listener);
		// showAtLocation uses the window token of parent, so parent must already be attached to a
		// window; offsets 0,0 keep the popup flush with the bottom.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * 在 parent 所在窗口的底部弹出"是否发送"确认框，点发送交给 listener
	 */
	public static PhotoShowPopupWindow getPicPopupphoto(Activity activity,
			View.OnClickListener listener, View parent) {
		PhotoShowPopupWindow popupWindow = new PhotoShowPopupWindow(activity, listener);
		// Same placement as the picker menu, so the confirm box appears where the menu was.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
