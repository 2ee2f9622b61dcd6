/*
 * Loading dialog that uses the CustomProgressDialog style and the customprogressdialog layout,
 * centered in the window. It can only be built through createDialog, which sets the content view
 * that setMessage later looks up.
 */
package com.rentelix.jwzt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.rentelix.jwzt.R;

/**
 * 请求网络时的加载对话框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * Private so every instance goes through createDialog and therefore has its content view set.
	 */
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String strMessage) {
		// The lookup relies on the layout set in createDialog; on a dialog without that layout
		// findViewById finds nothing to set.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
